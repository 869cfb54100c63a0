/*
 * Handles completion of the token request started in AntiTheftFragment.getFcmToken. A failed task
 * returns with nothing stored. A successful one stores the registration id through GcmCommon, then
 * uploads it on a new thread via RegistrationIdSender. The fragment argument is not kept.
 */
package com.braverex.mobile.bms.batman.ui;

import android.content.Context;

import com.braverex.mobile.bms.batman.gcm.GcmCommon;

import unnamed.RegistrationData;
import unnamed.RegistrationResponse;
import unnamed.TaskCallback;
import unnamed.TaskResult;

public class RegistrationCallback implements TaskCallback<RegistrationResponse> {
  public final Context context;

  public RegistrationCallback(AntiTheftFragment def, Context context) {
    this.context = context;
  }

  @Override
  public void onComplete(TaskResult<RegistrationResponse> result) {
    if (!result.isSuccessful()) {
      result.getException();
      return;
    }
    String registrationId = ((RegistrationData) result.getResult()).registrationId;
    GcmCommon.storeRegistrationId(context, registrationId);
    Thread thread = new Thread(new RegistrationIdSender(this, registrationId));
    thread.start();
  }
}
