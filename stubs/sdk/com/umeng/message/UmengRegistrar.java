// Plain stand-in of the push service's registration, written so the app runs here: the device
// token is made on first registration and kept in the app's preferences; "" before that.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    private static final String PREFS = "push_stand_in";
    private static final String KEY = "device_token";

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY, "");
    }

    static void register(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString(KEY, "").isEmpty()) {
            String token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            p.edit().putString(KEY, token).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
