package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import bms.main.R;
import unnamed.DatabaseAdapter;
import unnamed.PreferenceStore;
import unnamed.SpamCallFragment;
import unnamed.SpamSettingsFragment;

/** Jobs 4 to 6: the lists, keywords and time rules, through the SMS and call cards' own views. */
@RunWith(RobolectricTestRunner.class)
public class SpamListsJobsTest {
    private Application app;

    /** Holds the two cards in the main screen's layout, as BMSActivity does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout_spam_fragment, new SpamSettingsFragment(), "fragment_anti_spam")
                    .add(R.id.fl_layout_spam_call_fragment, new SpamCallFragment(), "fragment_anti_spam_call")
                    .commitNow();
        }
    }

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button with this text in the newest dialog of the app's own kind. */
    private static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            findButton(dialog.getWindow().getDecorView(), text).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blacklistTypedOnTheSmsCardIsStoredListedAndDeleted() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        click(host, R.id.ll_fragment_spam_black_list_select);
        ((EditText) host.findViewById(R.id.et_fragment_spam_add_phone_black_list)).setText("0912345678(Spam Co)");
        click(host, R.id.iv_fragment_spam_add_phone_black_list);
        press("OK");

        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        assertTrue(db.checkInBlacklist("0912345678", 3));
        db.close();
        assertEquals(1, PreferenceStore.getInstance(app).getBlacklistCount());

        click(host, R.id.view_blacklist_button);
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(1, view.getIntExtra("view_list_rule", 0));
        ListRuleSpamActivity list = Robolectric.buildActivity(ListRuleSpamActivity.class, view).setup().get();
        ListView rows = list.findViewById(R.id.lv_activity_list_rule_spam_content);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        press("OK");
        db = new DatabaseAdapter(app).openDatabase();
        assertFalse(db.checkInBlacklist("0912345678", 3));
        db.close();
        assertEquals(0, PreferenceStore.getInstance(app).getBlacklistCount());
    }
}
