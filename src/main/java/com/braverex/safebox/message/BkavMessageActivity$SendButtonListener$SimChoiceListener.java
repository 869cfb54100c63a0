/*
 * Handles the user's pick of a SIM slot from the choice dialog. It stores the outgoing message in
 * the safebox database, adds it to the activity's shared message list, builds the sent and
 * delivered broadcasts, and hands the text to each send path the outer activity detected. The
 * enclosing send listener supplies the contact, the keyboard manager and the activity. The
 * address, body, click timestamp and dialog are fixed when the dialog is built. After sending, the
 * input is cleared, the keyboard hidden and the dialog cancelled, whether or not the insert
 * succeeded.
 */
package com.braverex.safebox.message;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import unnamed.AppRefresher;
import unnamed.BackupManager3;
import unnamed.DualSimHelper;
import unnamed.SafeboxDbHelper;
import unnamed.SmsHelper;
import unnamed.SmsRecord;

/**
 * Built once per SIM dialog, so the stored timestamp is the moment send was pressed, however long
 * the user takes to choose a slot.
 */
public class BkavMessageActivity$SendButtonListener$SimChoiceListener implements AdapterView.OnItemClickListener {
    public final String address;
    public final String body;
    public final Dialog dialog;
    public final BkavMessageActivity$SendButtonListener sendListener;
    public final long timestamp;

    public BkavMessageActivity$SendButtonListener$SimChoiceListener(BkavMessageActivity$SendButtonListener listener, String tmpPhoneNumber, String message,
            long systemTime, Dialog dialog) {

        this.sendListener = listener;
        this.address = tmpPhoneNumber;
        this.body = message;
        this.timestamp = systemTime;
        this.dialog = dialog;

    }

    /**
     * position is the row tapped in the two-entry SIM list, 0 for the first and 1 for the second,
     * and is passed on to the send calls as the slot.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        SmsRecord message = null;

        long id = 0;
        SafeboxDbHelper safeboxDbHelper = SafeboxDbHelper.getInstance(this.sendListener.outer.context);
        Context context = this.sendListener.outer.context;
        // A thread id above zero means a conversation for this address already exists, so only its
        // preview and message count need updating.
        int threadId = safeboxDbHelper.getThreadIdByAddress(this.address);

        if (threadId > 0) {
            Context context1 = this.sendListener.outer.context;
            // The stored count is read first so the update can write it plus one for the message
            // about to be inserted.
            int messageCount = safeboxDbHelper.getConversationMessageCount(threadId);

            // Previews are capped at 45 characters: a 50-character body becomes its first 42
            // characters plus "..." (45 in all), while a body of exactly 45 is kept whole.
            if (this.body.length() > 45) {
                safeboxDbHelper.updateConversation(this.sendListener.outer.context,
                        this.body.substring(0, 42) + "...", messageCount + 1, threadId);
            } else {
                safeboxDbHelper.updateConversation(this.sendListener.outer.context, this.body,
                        messageCount + 1, threadId);
            }

            // Without a contact, 1 is passed where the contact's userId would otherwise go.
            if (this.sendListener.contact == null) {
                id = safeboxDbHelper.insertSms(this.sendListener.outer.context, threadId, this.address, this.timestamp,
                        1, 2, this.body, 1, 0, 1);
            } else {
                id = safeboxDbHelper.insertSms(this.sendListener.outer.context, threadId, this.address, this.timestamp, 1,
                        2, this.body, this.sendListener.contact.userId, 0, 1);
            }

        } else {

            // No thread yet, so a conversation is created for the contact. With no contact,
            // threadId stays 0.
            if (this.body.length() > 45) {
                if (this.sendListener.contact == null) {
                    threadId = 0;
                } else {
                    threadId = (int) safeboxDbHelper.insertConversationForUser(this.sendListener.outer.context, this.body.substring(0, 42) + "...",
                            1, this.sendListener.contact.userId);
                }
            } else {
                if (this.sendListener.contact == null) {
                    threadId = 0;
                } else {
                    threadId = (int) safeboxDbHelper.insertConversationForUser(this.sendListener.outer.context, this.body, 1, this.sendListener.contact.userId);
                }
            }

            if (this.sendListener.contact == null) {
                id = safeboxDbHelper.insertSms(this.sendListener.outer.context, threadId, this.address, this.timestamp, 1,
                        2, this.body, 1, 0, 1);
            } else {
                id = safeboxDbHelper.insertSms(this.sendListener.outer.context, threadId, this.address, this.timestamp, 1,
                        2, this.body, this.sendListener.contact.userId, 0, 1);
            }

        }

        // A non-positive id means the insert failed; then nothing is shown or sent, but the
        // cleanup after this block still runs.
        if (id > 0) {
            message = new SmsRecord(id, this.sendListener.outer.threadId, this.address, this.timestamp, 1,
                    2, this.body, 0, 1);

            // Appending before the intents are built makes size() - 1 the index of this message,
            // which goes out as session_id so the status handler can find the row to update.
            BkavMessageActivity.messages.add(message);

            // setPackage keeps the broadcast inside this app. The row id is the request code so
            // PendingIntents of different messages stay apart, because extras alone do not make
            // two PendingIntents distinct; the sent and delivered ones differ by action.
            Intent intent = new Intent("SMS_SENT").setPackage(this.sendListener.outer.getPackageName());
            intent.putExtra("row_id", id);
            intent.putExtra("session_id", BkavMessageActivity.messages.size() - 1);
            // FLAG_ONE_SHOT lets each broadcast fire once, and FLAG_IMMUTABLE stops the receiving
            // side from altering the intent; recent Android versions require a mutability flag
            // here.
            this.sendListener.outer.sentIntent = PendingIntent.getBroadcast(this.sendListener.outer.getApplicationContext(),
                    (int) id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            intent = new Intent("SMS_DELIVERED").setPackage(this.sendListener.outer.getPackageName());
            intent.putExtra("row_id", id);
            intent.putExtra("session_id", BkavMessageActivity.messages.size() - 1);
            this.sendListener.outer.deliveredIntent = PendingIntent.getBroadcast(this.sendListener.outer.getApplicationContext(),
                    (int) id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // Send through the dual SIM API detected for this device
            if (this.sendListener.outer.simHelper.geminiSupported) {
                try {
                    DualSimHelper.sendGeminiSms(this.sendListener.outer.getApplicationContext(), this.address,
                            this.sendListener.outer.inputView.getText().toString(), this.sendListener.outer.sentIntent, this.sendListener.outer.deliveredIntent, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The three flags are checked separately, so every path whose flag is set is tried,
            // and an exception in one is printed without stopping the next.
            if (this.sendListener.outer.simHelper.alternateApiSupported) {
                try {
                    DualSimHelper.sendAlternateSms(this.sendListener.outer.getApplicationContext(), this.address,
                            this.sendListener.outer.inputView.getText().toString(), this.sendListener.outer.sentIntent, this.sendListener.outer.deliveredIntent, position);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.sendListener.outer.simHelper.smsManagerSupported) {
                try {
                    SmsManager mSmsManager = DualSimHelper.getSmsManager();
                    // Slot 0 goes through SmsHelper's default send; any other slot uses the
                    // manager from getSmsManager. On this path the slot number itself is only
                    // logged.
                    if (position != 0) {
                        AppRefresher.log("Send SMS ZENFONE SIM SLOT : " + position);
                        this.sendListener.outer.getApplicationContext();
                        DualSimHelper.sendSmsWithManager(mSmsManager, this.address,
                                this.sendListener.outer.inputView.getText().toString(), this.sendListener.outer.sentIntent,
                                this.sendListener.outer.deliveredIntent);
                    } else {
                        AppRefresher.log("Send SMS DEFAULT  : " + position);
                        SmsHelper.sendSmsWithIntents(this.address,
                                this.sendListener.outer.inputView.getText().toString(), this.sendListener.outer.sentIntent, this.sendListener.outer.deliveredIntent);
                    }
                    this.sendListener.outer.getApplicationContext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Redraws the list so the new message appears; the backup task then runs in the
            // background.
            BkavMessageActivity.adapter.notifyDataSetChanged();

            BackupManager3.LocalBackupTask mBackupTask = new BackupManager3.LocalBackupTask(this.sendListener.outer.context);
            mBackupTask.execute(null, null, null);
        }
        // This cleanup runs even when the insert failed, so the typed text is discarded in that
        // case too.
        this.sendListener.outer.inputView.setText("");
        this.sendListener.inputManager.hideSoftInputFromWindow(this.sendListener.outer.inputView.getWindowToken(), 0);
        this.sendListener.outer.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // cancel() rather than dismiss() also fires any cancel listener attached to the dialog
        // before closing it.
        this.dialog.cancel();

    }
}
