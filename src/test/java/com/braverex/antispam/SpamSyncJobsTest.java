package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braverex.core.AutoProtect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bms.main.R;
import unnamed.DatabaseAdapter;
import unnamed.PreferenceStore;

/** Job 9: the separate anti-spam app's broadcasts, and the lists pushed to its provider. */
@RunWith(RobolectricTestRunner.class)
public class SpamSyncJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
        PackageInfo antispam = new PackageInfo();
        antispam.packageName = "com.braverex.android.antispam";
        shadowOf(app.getPackageManager()).installPackage(antispam);
        Robolectric.buildService(AutoProtect.class).create().startCommand(0, 1);
    }

    private void fromAntispam(String change, int type, String... extras) {
        Intent intent = new Intent("bkav.antispam.action." + change);
        intent.setPackage(app.getPackageName());
        intent.putExtra("type_change", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsChangedInTheAntispamAppReachThisAppAndFirstRunPushesThemBack() {
        fromAntispam("BLACK_LIST_DB_CHANGED", 1, "name", "Spam Co", "phone", "0912345678");
        fromAntispam("WHITE_LIST_DB_CHANGED", 1, "phone", "0911111111");
        fromAntispam("BLOCK_CONTENT_DB_CHANGED", 1, "words", "Lottery");
        SpamTestSupport.await(() -> PreferenceStore.getInstance(app).getContentListCount() == 1);
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        assertTrue(db.checkInWhitelist("0911111111"));
        assertEquals(1, db.countBlacklist());
        db.close();
        assertEquals(1, PreferenceStore.getInstance(app).getBlacklistCount());
        // a number sent without a name is listed by its number
        ListRuleSpamActivity whitelist = Robolectric.buildActivity(ListRuleSpamActivity.class,
                new Intent().putExtra("view_list_rule", 2)).setup().get();
        ListView rows = whitelist.findViewById(R.id.lv_activity_list_rule_spam_content);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("0911111111", ((TextView) row.findViewById(R.id.tv_row_rule_info_title)).getText().toString());

        Intent prefs = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
        prefs.putExtra("type", "blackListUnknownNumber");
        prefs.putExtra("int", 7);
        app.sendBroadcast(prefs);
        SpamTestSupport.await(() -> PreferenceStore.getInstance(app).getBlockFlags() == 7);

        fromAntispam("FIRST_RUN", 0);
        SpamTestSupport.await(() -> SpamTestSupport.PUSHED.size() == 4);
        assertTrue(SpamTestSupport.PUSHED.get(0), SpamTestSupport.PUSHED.get(0).startsWith("/black_list"));
        assertTrue(SpamTestSupport.PUSHED.get(3), SpamTestSupport.PUSHED.get(3).contains("blukc=7"));
    }
}
