package com.dratatix.hg.zhidabus.util.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 日志工具 (默认标签 "Zhida", 级别 FULL)
 */

public final class Logger {

    private static final String TAG = "Zhida";
    private static final int JSON_INDENT = 4;

    private static final Settings settings = new Settings();

    private Logger() {
    }

    public static Settings getSettings() {
        return settings;
    }

    public static void d(String message, Object... args) {
        if (settings.getLogLevel() == LogLevel.FULL) {
            Log.d(TAG, createMessage(message, args));
        }
    }

    public static void i(String message, Object... args) {
        if (settings.getLogLevel() == LogLevel.FULL) {
            Log.i(TAG, createMessage(message, args));
        }
    }

    /**
     * Pretty-prints an object or array; text that is no JSON is logged as it is, never thrown.
     */
    public static void json(String json) {
        if (json == null || settings.getLogLevel() != LogLevel.FULL) {
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(JSON_INDENT);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // Logged below as it came.
        }
        Log.d(TAG, text);
    }

    /**
     * Messages carry URL-encoded text such as "%E5", so they are only formatted when there are
     * arguments to put in.
     */
    private static String createMessage(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
