/*
 * Shows messages in one shared Toast. The Toast is created on first use with the application
 * context and reused after that, so a new message replaces the text and duration of the current
 * one instead of queuing another.
 */
package com.dratatix.hg.zhidabus.util;

import android.widget.Toast;

import com.dratatix.hg.zhidabus.ZhidaApplication;

public class ToastUtil {

    /**
     * Shared by all methods; it stays null until the first show call, and cancelAll does nothing
     * before then.
     */
    private static Toast mToast = null;

    /**
     * display short toast
     * @param resId
     */
    public static void showShort(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(ZhidaApplication.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            // The string is resolved here because setText on a reused Toast is given text, not a
            // resource id.
            mToast.setText(ZhidaApplication.getContext().getResources().getString(resId));
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * display short toast
     * @param msg
     */
    public static void showShort(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(ZhidaApplication.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * display long toast
     * @param msg
     */
    public static void showLong(String msg) {
        if (mToast == null){
            mToast = Toast.makeText(ZhidaApplication.getContext(), msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * cancel all toast
     */
    public static void cancelAll() {
        if (null == mToast) {
            return;
        }
        // cancel hides the toast but the reference is kept, so the next show call reuses the same
        // object.
        mToast.cancel();
    }
}
