package com.braverex.safebox;

import static com.braverex.safebox.SafeboxContentJobsTest.clickButton;
import static com.braverex.safebox.SafeboxContentJobsTest.clickItem;
import static com.braverex.safebox.SafeboxContentJobsTest.pickFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.braverex.safebox.backup.BackupPrivateActivity;
import com.braverex.safebox.backup.RestorePrivateActivity;
import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.call.CallLogPrivateDetailActivity;
import com.braverex.safebox.call.CallLogPrivateImportActivity;
import com.braverex.safebox.contact.ContactPrivateActivity;
import com.braverex.safebox.contact.ContactPrivateDetailActivity;
import com.braverex.safebox.main.NotifySoundService;
import com.braverex.safebox.main.PrivateContentLoginActivity;
import com.braverex.safebox.message.BkavMessageActivity;
import com.braverex.safebox.note.BkavPrivateNoteVoiceImportActivity;
import com.braverex.safebox.note.NotePrivateActivity;
import com.braverex.safebox.note.NotePrivateOpenActivity;
import com.braverex.safebox.message.ShowNotifySafeBoxService;
import com.braverex.safebox.message.SmsPrivateActivity;
import com.braverex.safebox.message.SmsPrivateThreadImportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import bms.main.R;
import bms.main.StandIn;
import standin.SafeboxEndpoints;
import standin.StandInServer;
import unnamed.AppPreferences;
import unnamed.BackupManager3;
import unnamed.CallLogDatabase;
import unnamed.NoteItem;
import unnamed.ContactDatabase;
import unnamed.ContactInfo;
import unnamed.NoteDatabase;
import unnamed.SafeboxDbHelper;
import unnamed.SmsRecord;

/** Safebox part 2: private contacts, messages, call log, notes, private backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxMessagesJobsTest {
    Application app;

    @Before
    public void setUp() {
        app = SafeboxPhone.fresh();
    }

    /** Contacts come in from the phone and by hand, stored with encrypted names; restore and delete. */
    @Test
    public void contactsAddRestoreAndDelete() {
        SafeboxPhone.contact(app, "Anna", "0912000111");
        ContactPrivateActivity contacts = SafeboxPhone.start(ContactPrivateActivity.class, null);
        clickButton(contacts, R.string.add);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_listview_layout_list_option), 0);
        Intent picker = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(3, picker.getIntExtra("contacts_add", 0));
        Intent picked = new Intent()
                .putStringArrayListExtra("contact_add_phone_number", new ArrayList<>(Arrays.asList("0912000111")))
                .putStringArrayListExtra("contact_add_phone_name", new ArrayList<>(Arrays.asList("Anna")));
        shadowOf(contacts).receiveResult(picker, Activity.RESULT_OK, picked);
        contacts.onResume();
        SafeboxPhone.settle();
        assertEquals(0, SafeboxPhone.count(app, ContactsContract.Contacts.CONTENT_URI));
        try (Cursor stored = ContactDatabase.getInstance(app).queryAll()) {
            stored.moveToFirst();
            assertFalse("Anna".equals(stored.getString(stored.getColumnIndex("display_name"))));
        }
        assertEquals("Anna", contacts.contacts.get(0).name);

        Intent byHand = new Intent(app, ContactPrivateDetailActivity.class);
        ContactPrivateDetailActivity detail = SafeboxPhone.start(ContactPrivateDetailActivity.class, byHand);
        detail.nameInput.setText("Binh");
        detail.numberInput.setText("0987654321");
        detail.save();
        assertTrue(detail.isFinishing());
        contacts.onResume();
        SafeboxPhone.settle();
        assertEquals(2, contacts.contacts.size());

        clickItem(contacts.listView, 0);
        contacts.listView.getChildAt(0).findViewById(R.id.iv_row_contact_private_sms).performClick();
        Intent thread = shadowOf(app).getNextStartedActivity();
        assertEquals(BkavMessageActivity.class.getName(), thread.getComponent().getClassName());

        contacts.onClickEdit(null);
        clickItem(contacts.listView, positionOf(contacts, "Anna"));
        contacts.restoreButton.performClick();
        SafeboxPhone.settle();
        assertEquals(1, SafeboxPhone.count(app, ContactsContract.Contacts.CONTENT_URI));
        assertNull(ContactDatabase.getInstance(app).findContact(app, "0912000111"));

        contacts.onClickEdit(null);
        clickItem(contacts.listView, positionOf(contacts, "Binh"));
        contacts.deleteButton.performClick();
        SafeboxPhone.answer(R.string.box_ok);
        assertEquals(0, ContactDatabase.getInstance(app).countAll());
        assertEquals(0, contacts.contacts.size());
    }

    /**
     * Without a licence the safebox takes 100 private contacts at most: Add stops there. A contact's
     * long-press menu restores it to the phone or deletes it.
     */
    @Test
    public void contactsCappedAtHundredWithoutLicence() {
        for (int i = 0; i < 99; i++) {
            ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("C" + i, "09000000" + (10 + i), 0, 0));
        }
        ContactPrivateActivity contacts = SafeboxPhone.start(ContactPrivateActivity.class, null);
        assertTrue(contacts.findViewById(R.id.ll_add_edit_help_add).isClickable());
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("C99", "0900000999", 0, 0));
        contacts = SafeboxPhone.start(ContactPrivateActivity.class, null);
        assertFalse(contacts.findViewById(R.id.ll_add_edit_help_add).isClickable());
        pickFromMenu(contacts.listView, 0, "Restore");
        assertEquals(1, SafeboxPhone.count(app, ContactsContract.Contacts.CONTENT_URI));
        pickFromMenu(contacts.listView, 0, "Delete");
        assertEquals(98, ContactDatabase.getInstance(app).countAll());
    }

    /** An SMS from a private contact lands in the safebox with its notification; the list refreshes; the menu restores it. */
    @Test
    public void privateContactSmsLandsInSafebox() {
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("Anna", "0912000111", 0, 0));
        SmsPrivateActivity threads = SafeboxPhone.start(SmsPrivateActivity.class, null);
        SafeboxPhone.receiveSms(app, "0912000111", "see you at eight");
        assertEquals(0, SafeboxPhone.count(app, Uri.parse("content://sms")));
        ArrayList<SmsRecord> stored = SafeboxDbHelper.getInstance(app).getSmsByThread(app,
                SafeboxDbHelper.getInstance(app).getThreadIdByAddress("0912000111"));
        assertEquals("see you at eight", stored.get(0).body);
        try (Cursor raw = SafeboxDbHelper.getInstance(app).rawQuery("select body from sms")) {
            raw.moveToFirst();
            assertFalse(raw.getString(0).contains("eight"));
        }

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShowNotifySafeBoxService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ShowNotifySafeBoxService.class, service).create().get().onHandleIntent(service);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1118);
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PrivateContentLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("open_type", 1));
        android.view.View shownView = shown.contentView.apply(app, null);
        assertEquals(app.getString(R.string.setting_new_event),
                ((TextView) shownView.findViewById(R.id.notification_title)).getText().toString());
        assertTrue(((TextView) shownView.findViewById(R.id.notification_time)).getText().toString().matches("\\d+:\\d\\d"));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(NotifySoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, threads.conversations.size());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        pickFromMenu(threads.listView, 0, "Restore");
        assertEquals(1, SafeboxPhone.count(app, Uri.parse("content://sms")));
    }

    /** Edit, a thread ticked, Delete and OK: the thread leaves the safebox. */
    @Test
    public void threadDeletedFromEdit() {
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("Anna", "0912000111", 0, 0));
        SafeboxPhone.receiveSms(app, "0912000111", "delete me");
        SmsPrivateActivity threads = SafeboxPhone.start(SmsPrivateActivity.class, null);
        clickButton(threads, R.string.edit);
        clickItem(threads.listView, 0);
        threads.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_btnok).performClick();
        SafeboxPhone.settle();
        assertEquals(0, threads.conversations.size());
        assertEquals(0, SafeboxDbHelper.getInstance(app).getSmsCount());
    }

    /** An SMS from a number that is no private contact stays in the phone's inbox. */
    @Test
    public void otherSmsStaysInInbox() {
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("Anna", "0912000111", 0, 0));
        SafeboxPhone.receiveSms(app, "0988777666", "lunch?");
        assertEquals(1, SafeboxPhone.count(app, Uri.parse("content://sms")));
        assertEquals(0, SafeboxDbHelper.getInstance(app).getSmsCount());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1118));
    }

    /** Phone threads move into the safebox, open, and go back to the phone as the default SMS app. */
    @Test
    public void threadsImportOpenAndRestore() {
        SafeboxPhone.sms(app, "0912000111", 1, "are you free", 1000L);
        SafeboxPhone.sms(app, "0912000111", 2, "after six", 2000L);
        SafeboxPhone.sms(app, "0900999888", 1, "promo", 3000L);
        SmsPrivateActivity threads = SafeboxPhone.start(SmsPrivateActivity.class, null);
        clickButton(threads, R.string.add);
        Intent importScreen = shadowOf(threads).getNextStartedActivityForResult().intent;
        SmsPrivateThreadImportActivity phoneThreads = SafeboxPhone.start(SmsPrivateThreadImportActivity.class, importScreen);
        assertEquals(2, phoneThreads.threads.size());
        int anna = phoneThreads.threads.get(0).number.equals("0912000111") ? 0 : 1;
        clickItem(phoneThreads.listView, 0);
        phoneThreads.listView.getChildAt(anna).findViewById(R.id.cb_row_main_bms_check_box).performClick();
        phoneThreads.importButton.performClick();
        SafeboxPhone.settle();
        assertTrue(phoneThreads.isFinishing());
        assertEquals(1, SafeboxPhone.count(app, Uri.parse("content://sms")));
        Intent result = shadowOf(phoneThreads).getResultIntent();
        assertEquals(Arrays.asList("0912000111"), result.getStringArrayListExtra("number_list"));

        shadowOf(threads).receiveResult(importScreen, Activity.RESULT_OK, result);
        SafeboxPhone.answer(android.R.string.cancel);
        threads.onResume();
        SafeboxPhone.settle();
        assertEquals(1, threads.conversations.size());
        assertEquals(2, SafeboxDbHelper.getInstance(app).getSmsByThread(app, threads.conversations.get(0).threadId).size());
        clickItem(threads.listView, 0);
        Intent open = shadowOf(threads).getNextStartedActivity();
        assertEquals(BkavMessageActivity.class.getName(), open.getComponent().getClassName());

        clickButton(threads, R.string.edit);
        clickItem(threads.listView, 0);
        threads.restoreButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_no_cancle_btnok).performClick();
        Intent askDefault = shadowOf(threads).getNextStartedActivityForResult().intent;
        assertEquals("android.provider.Telephony.ACTION_CHANGE_DEFAULT", askDefault.getAction());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        threads.onResume();
        SafeboxPhone.settle();
        assertEquals(3, SafeboxPhone.count(app, Uri.parse("content://sms")));
        assertEquals(0, SafeboxDbHelper.getInstance(app).getSmsCount());
    }

    /** A private contact's conversation, holding the message she sent. */
    private BkavMessageActivity openPrivateConversation() {
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("Anna", "0912000111", 0, 0));
        SafeboxPhone.receiveSms(app, "0912000111", "call me");
        int thread = SafeboxDbHelper.getInstance(app).getThreadIdByAddress("0912000111");
        Intent open = new Intent(app, BkavMessageActivity.class).putExtra("thread_id", thread).putExtra("number", "0912000111");
        BkavMessageActivity chat = SafeboxPhone.start(BkavMessageActivity.class, open);
        return chat;
    }

    /** A message written in a private thread is stored, sent, marked sent and delivered; the menu selects and deletes. */
    @Test
    public void composeSendsAndRecordsStatus() throws Exception {
        BkavMessageActivity chat = openPrivateConversation();
        assertEquals(1, BkavMessageActivity.messages.size());
        chat.inputView.setText("on my way");
        chat.findViewById(R.id.talk_sms_send).performClick();
        SafeboxPhone.settle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0912000111", sent.getDestinationAddress());
        assertEquals("on my way", sent.getText());
        assertEquals(2, BkavMessageActivity.messages.size());
        SmsRecord mine = BkavMessageActivity.messages.get(1);
        assertEquals(2, mine.type);

        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        SafeboxPhone.settle();
        assertEquals(3, SafeboxDbHelper.getInstance(app).getSmsById(app, mine.id).status);
        sent.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        SafeboxPhone.settle();
        assertEquals(4, SafeboxDbHelper.getInstance(app).getSmsById(app, mine.id).status);
        assertEquals(4, BkavMessageActivity.messages.get(1).status);

        pickFromMenu(chat.gridView, 0, "Select");
        clickItem(chat.gridView, 0);
        pickFromMenu(chat.gridView, 1, "Delete");
        assertEquals(Arrays.asList(mine), BkavMessageActivity.messages);
        assertEquals(1, SafeboxDbHelper.getInstance(app).getSmsCount());
    }

    /** A long message to a number with no private contact and no thread is sent and stored under thread 0. */
    @Test
    public void longMessageToNewNumberIsSent() {
        Intent open = new Intent(app, BkavMessageActivity.class).putExtra("number", "0912000999");
        BkavMessageActivity chat = SafeboxPhone.start(BkavMessageActivity.class, open);
        String body = "a message that is longer than forty-five characters";
        chat.inputView.setText(body);
        chat.findViewById(R.id.talk_sms_send).performClick();
        SafeboxPhone.settle();
        assertEquals(body, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(body, SafeboxDbHelper.getInstance(app).getSmsByThread(app, 0).get(0).body);
    }

    /** Two messages sent back to back each keep their own sent and delivered reports. */
    @Test
    public void backToBackSendsKeepTheirOwnReports() throws Exception {
        BkavMessageActivity chat = openPrivateConversation();
        ShadowSmsManager.TextSmsParams[] radio = new ShadowSmsManager.TextSmsParams[2];
        for (int i = 0; i < 2; i++) {
            chat.inputView.setText(i == 0 ? "first of two" : "second of two");
            chat.findViewById(R.id.talk_sms_send).performClick();
            SafeboxPhone.settle();
            radio[i] = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        SmsRecord first = BkavMessageActivity.messages.get(1), second = BkavMessageActivity.messages.get(2);
        SafeboxDbHelper db = SafeboxDbHelper.getInstance(app);
        radio[0].getSentIntent().send(app, Activity.RESULT_OK, null);
        radio[0].getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        radio[1].getSentIntent().send(app, Activity.RESULT_OK, null);
        SafeboxPhone.settle();
        assertEquals(4, db.getSmsById(app, first.id).status);
        assertEquals(3, db.getSmsById(app, second.id).status);
        radio[1].getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        SafeboxPhone.settle();
        assertEquals(4, db.getSmsById(app, first.id).status);
        assertEquals(4, db.getSmsById(app, second.id).status);
        assertEquals(4, BkavMessageActivity.messages.get(1).status);
        assertEquals(4, BkavMessageActivity.messages.get(2).status);
    }

    /** A number's calls move from the phone's call log into the safebox, list, detail, restore. */
    @Test
    public void callLogImportDetailAndRestore() {
        SafeboxPhone.call(app, "0912000111", CallLog.Calls.INCOMING_TYPE, 1000L, 30);
        SafeboxPhone.call(app, "0912000111", CallLog.Calls.OUTGOING_TYPE, 2000L, 45);
        SafeboxPhone.call(app, "0900999888", CallLog.Calls.MISSED_TYPE, 3000L, 0);
        CallLogPrivateActivity calls = SafeboxPhone.start(CallLogPrivateActivity.class, null);
        clickButton(calls, R.string.add);
        Intent importScreen = shadowOf(calls).getNextStartedActivityForResult().intent;
        CallLogPrivateImportActivity phoneLog = SafeboxPhone.start(CallLogPrivateImportActivity.class, importScreen);
        int anna = phoneLog.callLogs.get(0).number.equals("0912000111") ? 0 : 1;
        clickItem(phoneLog.listView, anna);
        phoneLog.importButton.performClick();
        SafeboxPhone.settle();
        assertTrue(phoneLog.isFinishing());
        assertEquals(1, SafeboxPhone.count(app, CallLog.Calls.CONTENT_URI));

        shadowOf(calls).receiveResult(importScreen, Activity.RESULT_OK, shadowOf(phoneLog).getResultIntent());
        SafeboxPhone.answer(android.R.string.cancel);
        calls.onResume();
        SafeboxPhone.settle();
        assertEquals(1, calls.entries.size());
        clickItem(calls.listView, 0);
        Intent detail = shadowOf(calls).getNextStartedActivity();
        CallLogPrivateDetailActivity history = SafeboxPhone.start(CallLogPrivateDetailActivity.class, detail);
        assertEquals(2, history.listView.getAdapter().getCount());

        clickButton(calls, R.string.edit);
        clickItem(calls.listView, 0);
        calls.restoreButton.performClick();
        SafeboxPhone.settle();
        assertEquals(3, SafeboxPhone.count(app, CallLog.Calls.CONTENT_URI));
        assertEquals(0, calls.entries.size());
    }

    /** A note is written, saved encrypted, listed, edited and deleted. */
    @Test
    public void notesWriteEditAndDelete() {
        NotePrivateActivity notes = SafeboxPhone.start(NotePrivateActivity.class, null);
        clickButton(notes, R.string.add);
        NotePrivateOpenActivity editor = SafeboxPhone.start(NotePrivateOpenActivity.class, shadowOf(notes).getNextStartedActivity());
        editor.titleEdit.setText("locker");
        editor.contentEdit.setText("code 4711");
        editor.findViewById(R.id.b_layout_delete_cancel_delete).performClick();
        assertTrue(editor.isFinishing());
        try (Cursor raw = NoteDatabase.getInstance(app).getReadableDatabase().rawQuery("select * from note", null)) {
            raw.moveToFirst();
            for (int i = 0; i < raw.getColumnCount(); i++) {
                assertFalse(String.valueOf(raw.getString(i)).contains("4711"));
            }
        }
        notes.onResume();
        SafeboxPhone.settle();
        assertEquals("locker", notes.notes.get(0).title);

        clickItem(notes.listView, 0);
        editor = SafeboxPhone.start(NotePrivateOpenActivity.class, shadowOf(notes).getNextStartedActivity());
        assertEquals("code 4711", editor.contentEdit.getText().toString());
        editor.contentEdit.setText("code 1174");
        editor.findViewById(R.id.b_layout_delete_cancel_delete).performClick();
        notes.onResume();
        SafeboxPhone.settle();
        assertEquals(1, notes.notes.size());
        assertEquals("code 1174", notes.notes.get(0).body);

        clickButton(notes, R.string.edit);
        clickItem(notes.listView, 0);
        notes.deleteBtn.performClick();
        SafeboxPhone.answer(R.string.box_ok);
        assertEquals(0, notes.notes.size());
    }

    /** The voice note screen records the microphone into its file, with the elapsed time shown. */
    @Test
    public void voiceNoteRecords() {
        BkavPrivateNoteVoiceImportActivity voice = SafeboxPhone.start(BkavPrivateNoteVoiceImportActivity.class, null);
        voice.recordButton.performClick();
        assertEquals(1, voice.recordState);
        SafeboxPhone.settle();
        voice.recordButton.performClick();
        assertEquals(0, voice.recordState);
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".bsbtempfile").isDirectory());
    }

    /** The safebox's SMS, calls, contacts and notes go to a backup file on the card and come back. */
    @Test
    public void privateBackupToCardAndRestore() {
        int[] before = safeboxWithOneOfEach();
        BackupPrivateActivity backup = SafeboxPhone.start(BackupPrivateActivity.class, null);
        checkAll(backup, "backup");
        backup.findViewById(R.id.b_activity_backup_private_backup_data).performClick();
        SafeboxPhone.settle();
        File[] files = new File(BackupManager3.backupDir, "backup").listFiles((dir, name) -> name.contains(".bpb"));
        assertEquals(1, files.length);

        emptySafebox();
        RestorePrivateActivity restore = SafeboxPhone.start(RestorePrivateActivity.class, null);
        checkAll(restore, "restore");
        restore.findViewById(R.id.b_activity_restore_private_restore_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_btnok).performClick();
        SafeboxPhone.settle();
        assertEquals(Arrays.toString(before), Arrays.toString(counts()));
    }

    /** The same kinds go to the maker's server (the stand-in) per account and come back from it. */
    @Test
    public void privateBackupToServerAndRestore() throws Exception {
        StandInServer server = StandIn.start(new SafeboxEndpoints());
        try {
            AppPreferences.getInstance(app).putString("HavePhoneNumber", "0912345678");
            int[] before = safeboxWithOneOfEach();
            BackupPrivateActivity backup = SafeboxPhone.start(BackupPrivateActivity.class, null);
            checkAll(backup, "backup");
            backup.serverRadio.performClick();
            // unticking "keep previous data" and confirming leaves it unticked
            backup.keepPreviousDataCheckBox.performClick();
            ArrayList<android.view.View> ok = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok,
                    app.getString(android.R.string.ok), android.view.View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            assertFalse(backup.keepPreviousDataCheckBox.isChecked());
            backup.findViewById(R.id.b_activity_backup_private_backup_data).performClick();
            SafeboxPhone.settleUntil(() -> server.received.size() >= 5);
            emptySafebox();

            RestorePrivateActivity restore = SafeboxPhone.start(RestorePrivateActivity.class, null);
            checkAll(restore, "restore");
            restore.serverRadio.performClick();
            restore.findViewById(R.id.b_activity_restore_private_restore_data).performClick();
            SafeboxPhone.settle();
            assertEquals(Arrays.toString(before), Arrays.toString(counts()));

            // a backup that keeps the server's notes leaves the safebox with its own note alone
            NoteDatabase.getInstance(app).getWritableDatabase().delete("note", null, null);
            NoteDatabase.getInstance(app).insertNote(new NoteItem("u", "v"), 1);
            backup = SafeboxPhone.start(BackupPrivateActivity.class, null);
            ((android.widget.CheckBox) backup.findViewById(R.id.cb_activity_backup_private_backup_note)).setChecked(true);
            backup.serverRadio.performClick();
            int sent = server.received.size();
            backup.findViewById(R.id.b_activity_backup_private_backup_data).performClick();
            SafeboxPhone.settleUntil(() -> server.received.size() >= sent + 2
                    && NoteDatabase.getInstance(app).countAll() == 1);
            assertEquals(1, NoteDatabase.getInstance(app).countAll());
        } finally {
            server.stop();
        }
    }

    int[] safeboxWithOneOfEach() {
        ContactDatabase.getInstance(app).insertContact(app, new ContactInfo("Anna", "0912000111", 0, 0));
        SafeboxPhone.receiveSms(app, "0912000111", "backup me");
        CallLogDatabase.getInstance(app).insertNumber("0912000111", 1000L, 30L, 1L, 0L);
        NoteDatabase.getInstance(app).insertNote(new NoteItem("t", "b"), 1);
        assertEquals("[1, 1, 1, 1]", Arrays.toString(counts()));
        return counts();
    }

    int[] counts() {
        return new int[]{SafeboxDbHelper.getInstance(app).getSmsCount(), CallLogDatabase.getInstance(app).countAll(),
                ContactDatabase.getInstance(app).countAll(), NoteDatabase.getInstance(app).countAll()};
    }

    void emptySafebox() {
        SafeboxDbHelper.getInstance(app).deleteAllData();
        CallLogDatabase.getInstance(app).deleteAll();
        ContactDatabase.getInstance(app).deleteAll();
        NoteDatabase.getInstance(app).getWritableDatabase().delete("note", null, null);
        assertEquals("[0, 0, 0, 0]", Arrays.toString(counts()));
    }

    static void checkAll(Activity screen, String kind) {
        for (String box : new String[]{"contacts", "sms", "call_log", "note"}) {
            int id = screen.getResources().getIdentifier("cb_activity_" + kind + "_private_" + kind + "_" + box, "id",
                    screen.getPackageName());
            ((android.widget.CheckBox) screen.findViewById(id)).setChecked(true);
        }
    }

    static int positionOf(ContactPrivateActivity contacts, String name) {
        for (int i = 0; i < contacts.contacts.size(); i++) {
            if (name.equals(contacts.contacts.get(i).name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
