/*
 * Runs the loader thread: it prepares a Looper, publishes a handler into
 * CarParkDataList.getThreadHandler, then loops, turning what 0 into a plain get and what 1 into an
 * update for the message's listener.
 */
package com.lorletia.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerRunnable implements Runnable {
    public void run() {
        Looper.prepare();

        CarParkDataList.getThreadHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    CarParkDataList.getDataFunction(msg.obj, false);
                }
                if (msg.what == 1) {
                    CarParkDataList.getDataFunction(msg.obj, true);
                }
                return true;
            }
        });
        Looper.loop();
    };

}
