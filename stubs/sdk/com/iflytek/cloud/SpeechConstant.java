// Plain stand-in of the speech recogniser's parameter names, written so the app runs here.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";

    private SpeechConstant() {
    }
}
