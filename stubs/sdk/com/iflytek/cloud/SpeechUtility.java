// Plain stand-in of the speech recogniser's set-up, written so the app runs here: there is no
// engine or app id to check.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility instance;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (instance == null) {
            instance = new SpeechUtility();
        }
        return instance;
    }
}
