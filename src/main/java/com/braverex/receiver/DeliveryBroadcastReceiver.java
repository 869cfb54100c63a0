/*
 * Receives SMS delivery broadcasts; onReceive reads the broadcast's result code and does nothing
 * further with it.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Phát thông điệp báo đã có một SMS đến trạm phát sóng
 */
public class DeliveryBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        getResultCode();
    }

}
