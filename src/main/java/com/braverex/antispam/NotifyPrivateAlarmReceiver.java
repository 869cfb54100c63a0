package com.braverex.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

/**
 * Alarm target that opens the private-blocked summary. The rule name is forwarded under the same
 * extra key, and a missing name becomes empty.
 */
public class NotifyPrivateAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPreferences.getInstance(context).isBuildLog(false))
            BmsUtils.writeLog("LOG::NotifyPrivateAlarmReceiver::onReceive()");

        String name = intent.getStringExtra("Rule's mName");
        if (name == null) {
            name = "";
        }

        Intent showNotifyDialogIntent = new Intent(context.getApplicationContext(),
                NotifyPrivateBlockedActivity.class);
        showNotifyDialogIntent.putExtra("Rule's mName", name);
        // NEW_TASK is needed because the activity is started from a receiver context, not an
        // activity.
        showNotifyDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_FROM_BACKGROUND);
        context.getApplicationContext().startActivity(showNotifyDialogIntent);
    }
}
