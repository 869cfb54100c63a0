package com.braverex.mobile.bms.batman.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * @description: class interface đơn giản cho các service chạy nền
 */

public abstract class BackgroundService extends Service {

    public String name;
    public volatile Looper coordinatorLooper;
    public volatile Looper workLooper;
    public volatile Looper callbackLooper;
    public volatile CoordinatorHandler coordinatorHandler;
    public volatile WorkHandler workHandler;
    public volatile CallbackHandler callbackHandler;
    public int startId;
    public int startedState;
    public final Object coordinatorLock;
    public final Object workerLock;

    public BackgroundService(String name) {
        // START_NOT_STICKY keeps the system from restarting the killed service unless start
        // requests are pending.
        this.startedState = START_NOT_STICKY;
        this.coordinatorLock = new Object();
        this.workerLock = new Object();
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // coordinator được sử dụng để điều phối các workHandler và callbackHandler
        HandlerThread coordinatorHandlerThread = new HandlerThread("CoordinatorThread[" + name + "]");
        coordinatorHandlerThread.start();
        coordinatorLooper = coordinatorHandlerThread.getLooper();
        coordinatorHandler = new CoordinatorHandler(coordinatorLooper);

        // workHandler sẽ hoạt động ở thread nền và được sử dụng để thực hiện nhiệm vụ khi BackgroundService thực thi
        HandlerThread workHandlerThread = new HandlerThread("WorkerThread[" + name + "]");
        workHandlerThread.start();
        workLooper = workHandlerThread.getLooper();
        workHandler = new WorkHandler(workLooper);

        // callbackHandler đặt ở một HandlerThread riêng để loại trừ deadlock
        // callbackHandler sẽ đợi và thực hiện một callback thông báo khi workHandler kết thúc
        HandlerThread callbackHandlerThread = new HandlerThread("CallbackThread[" + name + "]");
        // The work thread is blocked in wait() while onSetupCallback runs, so the callback needs
        // its own looper to run at all.
        callbackHandlerThread.start();
        callbackLooper = callbackHandlerThread.getLooper();
        callbackHandler = new CallbackHandler(callbackLooper);
    }

    @Override
    public void onDestroy() {
        // quit() drops queued messages but does not wake a thread blocked in wait().
        coordinatorLooper.quit();
        workLooper.quit();
        callbackLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // what and arg1 both carry the start id; arg2 carries the flags and obj the Intent.
        Message startMeg = coordinatorHandler.obtainMessage();
        startMeg.what = startId;
        startMeg.arg1 = startId;
        startMeg.arg2 = flags;
        startMeg.obj = intent;
        coordinatorHandler.sendMessage(startMeg);

        return startedState;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * thực thi chức năng cần thiết của service
     * @param intent the Intent from {@link #onStartCommand(Intent, int, int)}.
     */
    public abstract void onHandleIntent(Intent intent);

    /**
     * Callback trả về khi onHandleIntent() tiến hành trả về nội dung
     * @param data the Intent from {@link #onStartCommand(Intent, int, int)}.
     * @param finisher an object to be notified about the end of this routine.
     * @return {@code true} if there the callback handler doesn't have to invoke
     * CallbackFinisher#onInvoked() with {@code true} value as its parameter;
     * {@code false} otherwise.
     */
    public abstract boolean onSetupCallback(Intent data, CallbackFinisher finisher);

    public abstract void onRelease(Intent data);

    public interface CallbackFinisher {
        /**
         * Call this when the callback routine completes.
         * @param success {@code true} if the callback routine successfully
         * completes; {@code false} otherwise.
         */
        void onInvoked(boolean success);
    }

    /**
     * Each start request passes through three threads in turn. The coordinator forwards it and
     * blocks, the worker runs onHandleIntent and blocks, and the callback thread runs
     * onSetupCallback. Requests are therefore handled one at a time, in arrival order.
     */
    public final class CoordinatorHandler extends Handler {

        public CoordinatorHandler(Looper looper) {
            super(looper);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(Message msg) {
            final Message workMsg = workHandler.obtainMessage();
            workMsg.what = msg.what;
            workMsg.arg1 = msg.arg1;
            workMsg.arg2 = msg.arg2;
            workMsg.obj = msg.obj;
            startId = msg.arg1;

            // Đợi workHandler thực thi xong
            try {
                synchronized (coordinatorLock) {
                    // Sent while holding the lock, so the work thread's notify cannot come before
                    // this wait. Later start requests wait in this queue until then.
                    workHandler.sendMessage(workMsg);
                    coordinatorLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // onRelease and stopSelf run only after that wake-up. stopSelf(startId) stops the
            // service only if no newer start id has arrived.
            onRelease((Intent) msg.obj);
            stopSelf(msg.arg1);
        }
    }

    public final class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
            final Message callbackMsg = callbackHandler.obtainMessage();
            callbackMsg.what = msg.what;
            callbackMsg.arg1 = msg.arg1;
            callbackMsg.arg2 = msg.arg2;
            callbackMsg.obj = msg.obj;
            synchronized (workerLock) {
                // Sent while holding the lock, so the callback's notify cannot come before the wait.
                callbackHandler.sendMessage(callbackMsg);
                try {
                    // Đợi cả onHandleIntent() và onSetupCallback() xong
                    workerLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            synchronized (coordinatorLock) {
                coordinatorLock.notify();
            }
        }
    }

    public final class CallbackHandler extends Handler {

        public CallbackFinisher callbackFinisher = new CallbackFinisher() {
            @Override
            public void onInvoked(boolean forced) {
                // Success or not, the callback routine is over, so the work thread goes on.
                synchronized (workerLock) {
                    workerLock.notify();
                }
            }
        };

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returning false means no callback is pending, so the work thread is released at
            // once.
            if (!onSetupCallback((Intent) msg.obj, callbackFinisher)) {
                callbackFinisher.onInvoked(true);
            }
        }
    }
}
