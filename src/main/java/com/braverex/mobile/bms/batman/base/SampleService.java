package com.braverex.mobile.bms.batman.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @description: đây là một đoạn giả mạo android.app.Service
 * sử sử dụng các interface đơn giản mà vẫn thực hiện được tất cả
 */

public abstract class SampleService extends Service {

    public String name;
    public boolean redelivery;

    public SampleService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With redelivery on, a killed service is restarted and its pending intent is delivered
        // again. Otherwise the service is not restarted.
        return redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    public void setIntentRedelivery(boolean enabled) {
        // Takes effect on the next onStartCommand call.
        redelivery = enabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
