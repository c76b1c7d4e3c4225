// Plain stand-in (of the map SDK's host set-up), written so the app runs here: there is no
// native engine or key check to start, so initialising only records that it happened.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean initialized;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
