/*
 * Screens incoming calls when the phone-state broadcast reports ringing, and restores audio and
 * overlay state when it reports idle. A ringing number is checked in order: the stored
 * verify-number list ends the call at once; saved contacts and the server white list let it
 * through; then the NHC white list or private box let it through, while the NHC black list,
 * unknown-number blocking and time rules report it as blocked. State is shared through static
 * fields in CallBlockUtils, ContactFilter, CallStatus and BmsUtils, and readyForIncomingCall keeps
 * each call screened only once.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.Date;

import unnamed.AppPreferences;
import unnamed.BmsUtils;
import unnamed.CallBlockUtils;
import unnamed.CallStatus;
import unnamed.ContactDatabase;
import unnamed.ContactFilter;
import unnamed.DatabaseAdapter;
import unnamed.FeatureNotifier;
import unnamed.FileSyncUtils;
import unnamed.PreferenceStore;
import unnamed.StringUtils;
import unnamed.TimeRule;
import unnamed.ViewUtils;

/**
 * @Scope: CallReceiver là một BroadcastReceiver
 */

@SuppressWarnings("deprecation")
public class CallReceiver extends BroadcastReceiver {
    /**
     * Cleared when a ringing number is screened and set back only on the idle state, so repeated
     * ringing broadcasts for the same call are ignored.
     */
    public static boolean readyForIncomingCall = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle;

        // The state extra must be present, since equals is called on it directly.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        /**
         * state rang dung
         */
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && readyForIncomingCall) {
            bundle = intent.getExtras();
            // With no or empty "incoming_number" nothing happens and the flag stays true, so a
            // later ringing broadcast carrying the number is still screened.
            String phoneNumber = bundle.getString("incoming_number");
            if (!(phoneNumber == null) && phoneNumber.length() > 0) {
                // Cleared before any check, so every early return below leaves it false until the
                // phone goes idle.
                readyForIncomingCall = false;
                BmsUtils.writeLog("check call verify");
                boolean isBlock = false;
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // The list is one stored string and contains is a substring test: "12345"
                    // matches a stored "0912345678".
                    String listNumberForVerify = AppPreferences.getInstance(context).getString(
                            "LIST_PHONE_NUMBER_FOR_VERIFY", "");
                    if (listNumberForVerify.contains(phoneNumber)) {
                        DatabaseAdapter db = StringUtils.getDatabase(context);
                        long time = new Date().getTime();
                        // Records the verify-call report with the current time before the call is
                        // ended.
                        db.addReport(5, 2,
                                time, "");
                        db.close();
                        BmsUtils.writeLog("Call Verify: SUC");
                        CallStatus.state = 21;
                        isBlock = true;
                    }
                }
                // A verify call is ended here and skips every other check.
                if (isBlock) {
                    CallBlockUtils.endCall(context);
                    return;
                }

                // Any number found among the saved contacts is never screened further.
                ContactDatabase db = ContactDatabase.getInstance(context);
                if (db != null) {
                    Object contact = db.findContact(context, phoneNumber);
                    if (contact != null) {
                        return;
                    }
                }

                if (ContactFilter.matchesServerWhiteList(context, phoneNumber)) {
                    return;
                }

                try {
                    ContactFilter contactFilter = new ContactFilter();
                    if (CallBlockUtils.loggingEnabled == true
                            && CallBlockUtils.debugLogging == true) {
                        BmsUtils.writeLog("LOG::CallBlockUltis::initCallBlocked()");
                    }

                    // Reset for each screening; only the three block paths below set it back to
                    // true.
                    CallBlockUtils.pendingCallReset = false;

                    String check;
                    // Numbers longer than 8 characters go through stripPhoneFormatting before
                    // lookup; an 8-character number such as "12345678" is used unchanged.
                    if (phoneNumber.length() > 8) {
                        check = BmsUtils.stripPhoneFormatting(phoneNumber);
                    } else {
                        check = phoneNumber;
                    }


                    // A number on the NHC white list or in the private box skips all blocking and
                    // leaves the try block with no action.
                    if (!contactFilter.checkInNHCWhitelist2(context, check)
                            && !contactFilter.checkInPrivateBoxList2(context, check)) {
                        // A black-listed number is reported with type 0 and its call-log entries
                        // are removed.
                        if (contactFilter.checkInNHCBlacklist2(context, check)) {
                            CallBlockUtils.pendingCallReset = true;
                            CallBlockUtils.reportEndedCall(context, 0, phoneNumber);
                            CallBlockUtils.removeCallLogEntries(context, phoneNumber);
                            return;
                        }
                        // Contact-list membership is computed once and used by both the
                        // unknown-number check and the time rules.
                        boolean isInterContact = contactFilter.checkInContactList(context, check);
                        // Numbers outside the contact list are blocked only when the stored block
                        // flags exceed 4.
                        if (PreferenceStore.getInstance(context).getBlockFlags() > 4) {
                            if (CallBlockUtils.loggingEnabled == true
                                    && CallBlockUtils.debugLogging == true) {
                                BmsUtils
                                        .writeLog("LOG::CallBlockUltis::handleCallBlock()::BLOCK_UNKNOWN = "
                                                + PreferenceStore.getInstance(context)
                                                        .getBlockFlags());
                            }
                            if (!isInterContact) {
                                CallBlockUtils.pendingCallReset = true;
                                CallBlockUtils.reportEndedCall(context, 0, phoneNumber);
                                CallBlockUtils.removeCallLogEntries(context, phoneNumber);
                                return;
                            }
                        }

                        TimeRule rule = null;

                        // With no time rules loaded the call is allowed.
                        if (ContactFilter.timeRules == null) {
                            return;
                        }
                        boolean isRule = false;
                        int sizeTimeRules = ContactFilter.timeRules.size();
                        for (int i = 0; i < sizeTimeRules; i++) {
                            rule = ContactFilter.timeRules.get(i);
                            // Types 1 and 2 apply only to numbers outside the contact list; types
                            // 3 and 4 apply to every number. The first rule whose time window
                            // matches ends the loop.
                            if (rule.type == 1 || rule.type == 2) {
                                if (!isInterContact) {
                                    if (contactFilter.checkTime(context, rule.dayBlock,
                                            rule.timeStart, rule.timeEnd, rule.type)) {
                                        isRule = true;
                                        break;
                                    }
                                } else {
                                    continue;
                                }
                            } else if (rule.type == 3 || rule.type == 4) {
                                if (contactFilter.checkTime(context, rule.dayBlock, rule.timeStart,
                                        rule.timeEnd, rule.type)) {
                                    isRule = true;
                                    break;
                                }
                            }
                        }
                        // A time-rule block is reported with call type 2, and the matching rule is
                        // recorded through FileSyncUtils.
                        if (isRule) {
                            CallBlockUtils.pendingCallReset = true;
                            int callType = 2;
                            CallBlockUtils.reportEndedCall(context, callType, phoneNumber);
                            if (rule != null) {
                                FileSyncUtils.recordBlock(context, 1, rule);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    BmsUtils.writeLog("Error 0101");
                    e.printStackTrace();
                }
            }
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Re-arms screening for the next incoming call.
            CallReceiver.readyForIncomingCall = true;
            // When the initialized flag is set, the saved ringer mode and notification volume are
            // restored once and the flag is cleared so later idle broadcasts skip this.
            if (BmsUtils.initialized) {
                BmsUtils.initialized = false;
                try {
                    AudioManager audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setRingerMode(BmsUtils.previousRingerMode);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                                BmsUtils.previousVolume, 0);
                    }
                } catch (Exception ex) {
                }
            }

            // The overlay is removed only while it is still attached, and the field is cleared so
            // the next idle broadcast does not try again.
            if (FeatureNotifier.overlayView != null
                    && ViewUtils.isAttached(FeatureNotifier.overlayView)) {
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(FeatureNotifier.overlayView);
                FeatureNotifier.overlayView = null;
            }

        }
    }
}
