// Plain stand-in of the analytics service, written so the app runs here: page visits are only
// counted in memory; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static volatile int resumed;
    private static volatile int paused;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        paused++;
    }
}
