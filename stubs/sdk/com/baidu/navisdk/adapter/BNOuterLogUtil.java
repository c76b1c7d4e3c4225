// Plain stand-in of the navigation host, written so the app runs here: the log switch is kept.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    private static volatile boolean logOn;

    private BNOuterLogUtil() {
    }

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }
}
