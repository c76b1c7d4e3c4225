// Plain stand-in of the crash-reporting service, written so the app runs here: a session is only
// marked as started; nothing is sent anywhere.
package com.splunk.mint;

import android.content.Context;

public class Mint {

    private static volatile boolean started;

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        started = true;
    }
}
