package com.braverex.mobile.bms.batman.base;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * @description: đây là một đoạn giả mạo android.app.IntentService
 * sử sử dụng các interface đơn giản mà vẫn thực hiện được tất cả
 */

public abstract class SampleIntentService extends SampleService {

    public volatile Looper serviceLooper;
    public volatile ServiceHandler serviceHandler;

    public SampleIntentService(String name) {
        super(name);
        // By default, onStartCommand returns START_NOT_STICKY.
        setIntentRedelivery(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Serial HandlerThread
        HandlerThread serviceHandlerThread = new HandlerThread("SampleIntentService[" + name + "]");
        serviceHandlerThread.start();
        serviceLooper = serviceHandlerThread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        // Intents still queued are dropped unhandled.
        serviceLooper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // One HandlerThread serves every intent, so onHandleIntent calls run one at a time, in
        // order. arg1 holds the start id, but handleMessage neither reads it nor calls stopSelf.
        final Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * thực thi chức năng cần thiết của service
     * @param intent the Intent delivered via {@link android.content.Context#startService}.
     */
    public abstract void onHandleIntent(Intent intent);

    public final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }
}
