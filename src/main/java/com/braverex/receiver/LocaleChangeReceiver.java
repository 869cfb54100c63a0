/*
 * Responds to locale-change broadcasts by passing the application context to
 * BmsUtils.updateLanguageSetting.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BmsUtils;

public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BmsUtils.updateLanguageSetting(context.getApplicationContext());
    }

}
