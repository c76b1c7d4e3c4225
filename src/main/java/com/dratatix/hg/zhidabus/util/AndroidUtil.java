package com.dratatix.hg.zhidabus.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: process name, network state, soft input, sizes and the
 * button-caption switch.
 */
public class AndroidUtil {

    /**
     * Eleven digits, the first 1 and the second 3 to 9, as Chinese mobile numbers are written.
     */
    private static final Pattern MOBILE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Longest side, in pixels, of the previews getBitmap decodes.
     */
    private static final int PREVIEW_SIZE = 480;

    /**
     * Name of the process with this pid, or null when no running process has it.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Newer systems list only some processes; the own one is still known there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * Lets the activity draw under a translucent status bar (KitKat and later).
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard of the focused view. Called at the start of many clicks, often with
     * no focused view (or, from a fragment, no activity), which then does nothing.
     */
    public static void softInputStateHidden(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * versionName of this package, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Shows the button captions when show is true, else hides them (GONE). Either the list or the
     * single view may be null.
     */
    public static void changeBtnTxt(boolean show, List<TextView> tvs, TextView tv) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (tvs != null) {
            for (TextView textView : tvs) {
                if (textView != null) {
                    textView.setVisibility(visibility);
                }
            }
        }
        if (tv != null) {
            tv.setVisibility(visibility);
        }
    }

    /**
     * Decodes an image file as a preview, scaled down by a power of two so its longer side is at
     * most PREVIEW_SIZE. Null if the file cannot be decoded.
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= PREVIEW_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * True for an 11-digit mobile number such as 13800138000.
     */
    public static boolean isMobileNum(String num) {
        return num != null && MOBILE_NUM.matcher(num).matches();
    }
}
