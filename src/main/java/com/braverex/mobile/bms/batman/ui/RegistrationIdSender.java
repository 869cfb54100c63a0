/*
 * Runnable started by RegistrationCallback that uploads one registration id through GcmCommon on
 * its own thread, using the callback's context, so the completion callback does not wait on the
 * network.
 */
package com.braverex.mobile.bms.batman.ui;

import com.braverex.mobile.bms.batman.gcm.GcmCommon;

public class RegistrationIdSender implements Runnable {

  public final RegistrationCallback callback;
  public final String registrationId;

  public RegistrationIdSender(RegistrationCallback callback, String registrationId) {
    this.callback = callback;
    this.registrationId = registrationId;
  }

  @Override
  public void run() {
    GcmCommon.sendRegistrationIdToBackend(callback.context, registrationId);
  }
}
