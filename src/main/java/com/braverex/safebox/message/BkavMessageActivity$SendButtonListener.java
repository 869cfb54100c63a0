/*
 * Handles a tap on the send button; empty input is ignored. When the activity found more than one
 * SIM, it opens a two-entry SIM dialog and leaves storing and sending to the listener attached to
 * that list. Otherwise it stores the message in the safebox database, appends it to the activity's
 * static message list, builds one-shot sent and delivered broadcasts keyed by the row id, sends
 * through SmsHelper and starts a local backup. In the single-SIM path the input is then cleared
 * and the keyboard hidden.
 */
package com.braverex.safebox.message;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.AppRefresher;
import unnamed.BackupManager3;
import unnamed.ContactInfo;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.SafeboxDbHelper;
import unnamed.SmsHelper;
import unnamed.SmsRecord;

/**
 * One instance is attached to the send button in onCreate; contact may be null when no contact
 * matched the number, and the SIM choice listener reads it from here.
 */
public class BkavMessageActivity$SendButtonListener implements View.OnClickListener {
    public final ContactInfo contact;
    public final InputMethodManager inputManager;
    public final BkavMessageActivity outer;

    public BkavMessageActivity$SendButtonListener(BkavMessageActivity outer, ContactInfo tmpContact,
            InputMethodManager inputMethodManager) {
        this.outer = outer;
        this.contact = tmpContact;
        this.inputManager = inputMethodManager;
    }

    public void onClick(View v) {
        SmsRecord message = null;
        String messageBody = this.outer.inputView.getText().toString();

        // Only zero length stops the send; a body made only of spaces passes this check and is
        // stored and sent.
        if (messageBody == null || messageBody.equals(""))
            return;

        String phoneNumber = this.outer.phoneNumber;
        // Captured at the click, so in the multi-SIM path the stored time is when send was
        // pressed, not when the SIM was chosen.
        long timestemp = System.currentTimeMillis();

        AppRefresher.log("CLICK SEND SMS: ");
        // multiSim comes from the SIM detection in the activity's onCreate.
        if (this.outer.simHelper.multiSim) {
            final String[] sim = new String[2];
            sim[0] = "SIM 1";
            sim[1] = "SIM 2";
            // Entry 0 is SIM 1 and entry 1 is SIM 2; the tapped position reaches the SIM choice
            // listener as its slot.
            ArrayAdapter promptAdapter = new ArrayAdapter<String>(
                    this.outer.context, LayoutIds3.dialog_listview_item, sim);
            View alchemyAdapter = View.inflate(this.outer.context,
                    LayoutIds3.dialog_listview_title, null);
            TextView title = (TextView) alchemyAdapter
                    .findViewById(ResourceIds5.title);
            ListView simDialog = (ListView) alchemyAdapter
                    .findViewById(ResourceIds5.dialog_listview_content);
            simDialog.setAdapter(promptAdapter);
            title.setText("Chọn SIM để gửi tin nhắn");

            final Dialog mSmsSimChoiceDialog = new Dialog(
                    this.outer.context);
            mSmsSimChoiceDialog.getWindow().getDecorView()
                    .setBackgroundResource(android.R.color.transparent);
            mSmsSimChoiceDialog.setContentView(alchemyAdapter);
            // The dialog is handed to the listener so it can be cancelled once a SIM is picked;
            // clearing the input and hiding the keyboard also happen there, not in this branch.
            mSmsSimChoiceDialog.show();
            simDialog.setOnItemClickListener(new BkavMessageActivity$SendButtonListener$SimChoiceListener(
                    this, phoneNumber, messageBody, timestemp, mSmsSimChoiceDialog));

        } else {
            SafeboxDbHelper dbHelper = SafeboxDbHelper.getInstance(this.outer.context);
            Context ctx = this.outer.context;
            // A thread id above zero means the conversation already exists; its count is raised by
            // one and its preview replaced.
            int threadId = dbHelper.getThreadIdByAddress(phoneNumber);
            long id = 0;
            if (threadId > 0) {
                Context ctx1 = this.outer.context;
                int messageCount = dbHelper.getConversationMessageCount(threadId);

                // Bodies over 45 characters are cut to 42 plus "...", giving 45; for example, 60
                // characters become the first 42 plus three dots.
                if (messageBody.length() > 45)
                    dbHelper.updateConversation(this.outer.context,
                            messageBody.substring(0, 42) + "...", messageCount + 1, threadId);
                else
                    dbHelper.updateConversation(this.outer.context, messageBody,
                            messageCount + 1, threadId);

                if (this.contact == null)
                    id = dbHelper.insertSms(this.outer.context, threadId, phoneNumber,
                            timestemp, 1, 2, messageBody, 1, 0, 1);
                else
                    id = dbHelper.insertSms(this.outer.context, threadId,
                            phoneNumber, timestemp, 1, 2, messageBody, 1, 0, 1);

            } else {
                // No thread yet, so a conversation is created for the contact. With no contact,
                // threadId stays 0 and the SMS is stored under thread 0.
                if (messageBody.length() > 45) {

                    if (this.contact == null) {
                        threadId = 0;
                    } else {
                        threadId = (int) dbHelper
                                .insertConversationForUser(this.outer.context,
                                        messageBody.substring(0, 42) + "...",
                                        1, this.contact.userId);
                    }

                } else {
                    if (this.contact == null) {
                        threadId = 0;
                    } else {
                        threadId = (int) dbHelper.insertConversationForUser(
                                this.outer.context, messageBody,
                                1, this.contact.userId);
                    }
                }

                if (this.contact == null)
                    id = dbHelper.insertSms(this.outer.context, threadId,
                            phoneNumber, timestemp, 1, 2, messageBody, 1, 0, 1);
                else
                    id = dbHelper.insertSms(this.outer.context, threadId,
                            phoneNumber, timestemp, 1, 2, messageBody, 1, 0, 1);

            }

            if (id > 0) {
                message = new SmsRecord(id, this.outer.threadId, phoneNumber,
                        timestemp, 1, 2, messageBody, 0, 1);
                // Appending first makes messages.size() - 1 this record's index, which both
                // intents carry as session_id for the status handler.
                BkavMessageActivity.messages.add(message);

                // Creates sms intents for post notification sending
                Intent intent = new Intent("SMS_SENT").setPackage(outer.getPackageName());
                intent.putExtra("row_id", id);
                intent.putExtra("session_id", BkavMessageActivity.messages.size() - 1);
                // The row id as request code keeps each message's PendingIntents apart; SMS_SENT
                // and SMS_DELIVERED differ by action, so both can share the code.
                outer.sentIntent = PendingIntent.getBroadcast(
                        outer.getApplicationContext(), (int) id,
                        intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                intent = new Intent("SMS_DELIVERED").setPackage(outer.getPackageName());
                intent.putExtra("row_id", id);
                intent.putExtra("session_id", BkavMessageActivity.messages.size() - 1);
                outer.deliveredIntent = PendingIntent
                        .getBroadcast(outer.getApplicationContext(),
                                (int) id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                this.outer.getApplicationContext();
                final String message_body = this.outer.inputView.getText()
                        .toString();
                // The two pending intents are passed so the send and delivery results come back as
                // broadcasts to this app.
                SmsHelper.sendSmsWithIntents(phoneNumber,
                        message_body, outer.sentIntent, outer.deliveredIntent);

                BkavMessageActivity.adapter.notifyDataSetChanged();

                // Started after the list redraw; the backup task works in the background.
                BackupManager3.LocalBackupTask mBackupTask = new BackupManager3.LocalBackupTask(
                        this.outer.context);
                mBackupTask.execute(null, null, null);
            }

            // Reached even when the insert returned no row, so the typed text is cleared in either
            // case.
            this.outer.inputView.setText("");
            this.inputManager.hideSoftInputFromWindow(this.outer.inputView.getWindowToken(), 0);
            this.outer.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
