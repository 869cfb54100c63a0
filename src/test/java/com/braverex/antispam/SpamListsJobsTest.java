package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;


import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import bms.main.R;
import unnamed.CallRecordDatabase;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.NumberUtils;
import unnamed.SpamDatabase;
import unnamed.PreferenceStore;

/** Jobs 4 to 6: the lists, keywords and time rules, through the SMS and call cards' own views. */
@RunWith(RobolectricTestRunner.class)
public class SpamListsJobsTest {
    private Application app;

    private BMSActivity host;

    /** The SMS (or call) section of the main screen, opened by its title. */
    private View card(boolean calls) {
        if (host == null) {
            host = SpamTestSupport.mainScreen(app);
        }
        click(calls ? host.spamCallTitle : host.spamTitle);
        return calls ? host.antiSpamCallFragment.getView() : host.antiSpamFragment.getView();
    }

    @Before
    public void setUp() {
        app = SpamTestSupport.freshPhone();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        click(root.findViewById(id));
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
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
        View card = card(false);
        click(card, R.id.ll_fragment_spam_black_list_select);
        ((EditText) card.findViewById(R.id.et_fragment_spam_add_phone_black_list)).setText("0912345678(Spam Co)");
        click(card, R.id.iv_fragment_spam_add_phone_black_list);
        press("OK");

        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        assertTrue(db.checkInBlacklist("0912345678", 3));
        db.close();
        assertEquals(1, PreferenceStore.getInstance(app).getBlacklistCount());
        assertTrue(SpamTestSupport.PUSHED.get(0), SpamTestSupport.PUSHED.get(0).startsWith("/black_list"));

        click(card, R.id.view_blacklist_button);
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

    @Test
    public void callCardWhitelistsFromTheCallLogButNeverABlacklistedNumber() {
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addNHCBlacklist("0933333333", "", 3);
        db.close();
        SpamTestSupport.CALLS.add("0911111111");
        SpamTestSupport.CALLS.add("0933333333");
        View card = card(true);
        click(card, R.id.ll_fragment_spam_call_white_list_select);
        click(card, R.id.b_fragment_spam_call_add_whitelist_from_call_log);

        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("type_add", 0));
        CallLogSmsActivity picker = Robolectric.buildActivity(CallLogSmsActivity.class, pick).setup().get();
        ListView rows = picker.findViewById(R.id.lv_activity_contacts_list_content);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        click(picker, R.id.b_layout_restore_delete_cancel_restore);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        EditText field = card.findViewById(R.id.et_fragment_spam_call_add_whitelist);
        assertEquals("0911111111, 0933333333", field.getText().toString());
        click(card, R.id.iv_fragment_spam_call_add_phone_white_list);
        press("OK");
        db = new DatabaseAdapter(app).openDatabase();
        assertTrue(db.checkInWhitelist("0911111111"));
        assertFalse(db.checkInWhitelist("0933333333"));
        db.close();
        assertEquals(1, PreferenceStore.getInstance(app).getWhitelistCount());
    }

    @Test
    public void blockedWordIsAddedListedAndRemoved() {
        View card = card(false);
        click(card, R.id.ll_fragment_spam_block_content_select);
        ((EditText) card.findViewById(R.id.add_new_word_editbox)).setText("Lottery");
        click(card, R.id.iv_fragment_spam_add_new_word);
        press("OK");
        assertEquals(1, PreferenceStore.getInstance(app).getContentListCount());

        click(card, R.id.view_list_word);
        Intent view = shadowOf(host).getNextStartedActivity();
        ListRuleSpamActivity list = Robolectric.buildActivity(ListRuleSpamActivity.class, view).setup().get();
        ListView rows = list.findViewById(R.id.lv_activity_list_rule_spam_content);
        assertEquals("lottery", ((ListRuleSpamActivity.RuleItem) rows.getAdapter().getItem(0)).content);
        rows.performItemClick(null, 0, 0);
        press("OK");
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        assertEquals(0, db.countWords());
        db.close();
    }

    @Test
    public void optionBoxesAreStoredAndTheFiltersHonourThem() {
        SpamTestSupport.CONTACTS.put("0922222222", "Mum");
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addNHCWord("lottery");
        db.close();
        View card = card(false);
        click(card, R.id.ll_fragment_spam_black_list_select);
        click(card, R.id.block_unknown_checkbox);
        click(card, R.id.blockcall_blacklist_checkbox1);
        click(card, R.id.cb_fragment_spam_show_blacklist_notification);
        click(card, R.id.block_wappush);
        click(card, R.id.ll_fragment_spam_block_content_select);
        click(card, R.id.except_contact_checkbox);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        assertEquals(1 | 2, prefs.getBlockFlags());
        assertFalse(prefs.isBlacklistNotificationShown());
        assertFalse(prefs.isWapPushEnabled());
        assertFalse(prefs.getBoolean("except_block_contact", true));

        SpamTestSupport.receiveSms(app, "+84944444444", "hello");
        assertEquals(2, NumberUtils.lastBlockCode);
        SpamTestSupport.receiveSms(app, "+84922222222", "lottery for you, Mum");
        assertEquals(3, NumberUtils.lastBlockCode);
        SpamTestSupport.ring(app, "0944444444");
        assertEquals(2, SpamDatabase.getInstance(app).countEntries());
        // the content notification stays on, the blacklist one is off
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    private static void pickTime(View card, int button, int hour, int minute) {
        click(card, button);
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.choose_time_daily);
        time.setHour(hour);
        time.setMinute(minute);
        picker.findViewById(R.id.set_time_daily).performClick();
    }

    @Test
    public void timeRuleIsAddedThenDisabledAndDeletedAndTheCallFilterFollows() {
        int[] dayBoxes = {R.id.op1_t8_checkbox, R.id.op1_t2_checkbox, R.id.op1_t3_checkbox, R.id.op1_t4_checkbox,
                R.id.op1_t5_checkbox, R.id.op1_t6_checkbox, R.id.op1_t7_checkbox};
        View card = card(false);
        click(card, R.id.ll_fragment_spam_private_select);
        ((EditText) card.findViewById(R.id.block_timename_edit)).setText("Meeting");
        click(card, dayBoxes[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        pickTime(card, R.id.change_start_op1_button, 0, 0);
        pickTime(card, R.id.chanTrongNgay_But, 23, 59);
        click(card, R.id.check_box_time_block_know); // contacts not spared
        click(card, R.id.add_time_rule_button);
        SpamTestSupport.await(() -> ContactFilter.timeRules != null);
        assertEquals(1, PreferenceStore.getInstance(app).getRuleCount());
        assertEquals(3, ContactFilter.timeRules.get(0).type);

        SpamTestSupport.CONTACTS.put("0922222222", "Mum");
        SpamTestSupport.ring(app, "0922222222");
        SpamTestSupport.hangUp(app);
        assertEquals(1, CallRecordDatabase.getInstance(app).getCount());

        click(card, R.id.view_time_rule_button);
        TimeBlockRules rules = Robolectric.buildActivity(TimeBlockRules.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) rules.findViewById(R.id.textView_rule1)).getText().toString().contains("Meeting"));
        click(rules, R.id.rule1Checkbox);
        SpamTestSupport.await(() -> ContactFilter.timeRules != null && ContactFilter.timeRules.size() == 1
                && ContactFilter.timeRules.get(0).type == -3);
        SpamTestSupport.ring(app, "0944444444");
        SpamTestSupport.hangUp(app);
        assertEquals(1, CallRecordDatabase.getInstance(app).getCount());

        click(rules, R.id.textView_rule1);
        press("OK");
        SpamTestSupport.await(() -> ContactFilter.timeRules == null);
        assertEquals(0, PreferenceStore.getInstance(app).getRuleCount());
        assertEquals(View.GONE, rules.findViewById(R.id.rule1Layout).getVisibility());
    }

    @Test
    public void smsCardBlacklistsAContactPickedFromContactsButNotAWhitelistedOne() {
        SpamTestSupport.CONTACTS.put("0911111111", "Friend");
        SpamTestSupport.CONTACTS.put("0955555555", "Pushy Seller");
        DatabaseAdapter db = new DatabaseAdapter(app).openDatabase();
        db.addNHCWhitelist("0911111111", "Friend", 0);
        db.close();
        View card = card(false);
        click(card, R.id.ll_fragment_spam_black_list_select);
        click(card, R.id.add_blacklist_from_contacts);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("contacts_add", 0));
        com.braverex.util.ui.ContactsActivity picker =
                Robolectric.buildActivity(com.braverex.util.ui.ContactsActivity.class, pick).setup().get();
        SpamTestSupport.await(() -> picker.contacts.size() == 2);
        ListView rows = picker.findViewById(R.id.lv_activity_contacts_list_content);
        for (int i = 0; i < 2; i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        }
        press("OK"); // the whitelisted friend's conflict notice
        click(picker, R.id.b_layout_restore_delete_cancel_restore);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        EditText field = card.findViewById(R.id.et_fragment_spam_add_phone_black_list);
        assertEquals("0955555555(Pushy Seller)", field.getText().toString());
        click(card, R.id.iv_fragment_spam_add_phone_black_list);
        press("OK");
        db = new DatabaseAdapter(app).openDatabase();
        assertTrue(db.checkInBlacklist("0955555555", 1));
        assertFalse(db.checkInBlacklist("0911111111", 3));
        db.close();
    }

    @Test
    public void callCardBlacklistsForCallsOnlyWhenSmsIsUntickedInTheConfirmation() {
        View card = card(true);
        click(card, R.id.ll_fragment_spam_call_black_list_select);
        ((EditText) card.findViewById(R.id.et_fragment_spam_call_add_phone_black_list)).setText("0912345678");
        click(card, R.id.iv_fragment_spam_call_add_phone_black_list);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getListView().performItemClick(null, 0, 0);
        press("OK");

        SpamTestSupport.receiveSms(app, "+84912345678", "hello");
        assertFalse(NumberUtils.enabled);
        SpamTestSupport.ring(app, "0912345678");
        assertEquals(1, SpamDatabase.getInstance(app).countEntries());
    }
}
