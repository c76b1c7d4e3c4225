// Plain stand-in of the share service, written so the app runs here: nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static volatile boolean initialized;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        initialized = true;
    }
}
