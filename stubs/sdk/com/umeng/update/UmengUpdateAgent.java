// Plain stand-in of the update service, written so the app runs here. No version is ever newer:
// update() answers, later on the main looper, the listener set by then with status 1 ("no
// update"; the app opens its dialog only for 0), and shows nothing itself.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static volatile UmengUpdateListener listener;
    private static volatile boolean checkConfig = true;

    private UmengUpdateAgent() {
    }

    public static void setUpdateCheckConfig(boolean check) {
        checkConfig = check;
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener l = listener;
                if (l != null) {
                    l.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
                }
            }
        });
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
