// Plain stand-in of the app's update checker (a library not served anywhere), written so the app
// runs here. No version is ever newer: checkUpdate() answers later on the main looper and, when
// the toast flag is on, says so with a toast; nothing is downloaded.
package com.update.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UpdateManager {

    private static final String PREFS = "update_stand_in";
    private static final String KEY_IGNORED = "ignored_version";

    private final Context context;
    private volatile boolean toastFlag;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void setToastFlag(boolean toastFlag) {
        this.toastFlag = toastFlag;
    }

    public void checkUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toastFlag) {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void cleanIgnoreVersion() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_IGNORED).apply();
    }
}
