package com.dratatix.hg.zhidabus.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread every interval milliseconds. It ticks once at once on
 * construction, then after each interval, until stop. restart ticks again one interval later.
 */
public class EasyTimer {

    public interface CallBack {
        void execute();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final int interval;

    private final CallBack callBack;

    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                callBack.execute();
                handler.postDelayed(this, interval);
            }
        }
    };

    public EasyTimer(int interval, CallBack callBack) {
        this.interval = interval;
        this.callBack = callBack;
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Does nothing while the timer is running.
     */
    public void restart() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }
}
