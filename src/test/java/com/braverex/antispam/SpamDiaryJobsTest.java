package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Calendar;

import bms.main.R;
import unnamed.CallRecordDatabase;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.PreferenceStore;
import unnamed.SpamDatabase;
import unnamed.SpamEntry;

/** Job 7 (the spam diary) and job 8 (private mode's diary and its notice). */
@RunWith(RobolectricTestRunner.class)
public class SpamDiaryJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
    }

    /** Taps the view showing this text (a button, or a dialog's clickable message) in the newest dialog. */
    private static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static SpamEntry blocked(int type, String number) {
        SpamEntry entry = new SpamEntry();
        entry.type = type;
        entry.number = number;
        entry.body = "offer " + number;
        entry.date = System.currentTimeMillis();
        entry.code = 1;
        return entry;
    }

    private int position(SpamDiaryActivity diary, String number) {
        for (int i = 0; i < diary.adapter.getCount(); i++) {
            if (number.equals(diary.adapter.getItem(i).number)) {
                return i;
            }
        }
        throw new AssertionError(number);
    }

    @Test
    public void spamDiaryPagesRestoresAnSmsAndACallDeletesAndClears() {
        SpamDatabase diary = SpamDatabase.getInstance(app);
        for (int i = 10; i < 34; i++) {
            diary.addEntry(blocked(1, "09000000" + i));
        }
        diary.addEntry(blocked(2, "0988888888"));
        BMSActivity main = SpamTestSupport.mainScreen(app);
        main.spamCallTitle.performClick();
        main.antiSpamCallFragment.getView().findViewById(R.id.ll_fragment_spam_call_diary_select).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SpamDiaryActivity.class.getName(), open.getComponent().getClassName());
        SpamDiaryActivity screen = Robolectric.buildActivity(SpamDiaryActivity.class, open).setup().get();
        assertEquals(20, screen.adapter.getCount());
        ListView list = screen.findViewById(R.id.lv_listview_layout_content);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 5, 10, 21);
        SpamTestSupport.await(() -> !screen.loading);
        assertEquals(25, screen.adapter.getCount());

        // restore an SMS: the app becomes the default SMS app, writes the inbox, hands the role back
        list.performItemClick(null, position(screen, "0900000020"), 0);
        tap(app.getString(R.string.recovery));
        tap(app.getString(android.R.string.ok));
        Intent askDefault = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("bms.main", askDefault.getStringExtra("package"));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("bms.main");
        shadowOf(screen).receiveResult(askDefault, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0900000020: offer 0900000020", SpamTestSupport.INBOX.get(0));
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        assertTrue(db.checkInWhitelist("0900000020"));
        db.close();
        tap(app.getString(android.R.string.ok));
        assertEquals("com.android.messaging",
                shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("package"));

        // restore a call into the call log as a missed call
        list.performItemClick(null, position(screen, "0988888888"), 0);
        tap(app.getString(R.string.recovery));
        assertEquals("0988888888", SpamTestSupport.CALLS.get(0));

        list.performItemClick(null, position(screen, "0900000011"), 0);
        tap(app.getString(R.string.delete));
        assertEquals(22, diary.countEntries());
        assertEquals(22, screen.adapter.getCount());

        screen.findViewById(R.id.b_banner_bms_logo).performClick();
        tap(app.getString(android.R.string.ok));
        assertEquals(0, diary.countEntries());
        assertEquals(0, screen.adapter.getCount());
    }

    @Test
    public void privateModeBlocksAreCountedNoticedAtTheRuleEndAndKeptInThePrivateDiary() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addTimesBlock("Night", 1 << (today == Calendar.SUNDAY ? 6 : today - Calendar.MONDAY), 0, 1439, 3);
        db.close();
        new ContactFilter().loadTimeRules(app);

        SpamTestSupport.ring(app, "0944444444");
        SpamTestSupport.hangUp(app);
        SpamTestSupport.receiveSms(app, "+84955555555", "are you there");
        assertEquals(2, CallRecordDatabase.getInstance(app).getCount());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyPrivateBlockedActivity.class.getName(), notice.getComponent().getClassName());
        Robolectric.buildActivity(NotifyPrivateBlockedActivity.class, notice).setup();
        String summary = ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Night")).getText().toString();
        assertTrue(summary, summary.contains(app.getString(R.string.number_of_call) + "1")
                && summary.endsWith(app.getString(R.string.number_of_sms) + "1"));
        assertEquals(0, PreferenceStore.getInstance(app).getInt("numberOfPrivateCallBlocked", 0));
        tap("Night");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateDiaryActivity.class.getName(), opened.getComponent().getClassName());

        PrivateDiaryActivity diary = Robolectric.buildActivity(PrivateDiaryActivity.class, opened).setup().get();
        ListView list = diary.findViewById(R.id.privateDiaryListView);
        assertEquals(2, diary.adapter.getCount());
        list.performItemClick(null, 0, 0);
        tap(app.getString(R.string.ok));
        assertEquals(1, CallRecordDatabase.getInstance(app).getCount());
        diary.findViewById(R.id.b_private_diary_clear).performClick();
        tap(app.getString(android.R.string.ok));
        assertEquals(0, CallRecordDatabase.getInstance(app).getCount());
    }
}
