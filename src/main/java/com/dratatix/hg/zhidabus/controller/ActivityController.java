package com.dratatix.hg.zhidabus.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open screens, keyed by class name, so logout can close them all. One entry per class: a
 * second instance of a class replaces the first.
 */
public class ActivityController {

    private static final Map<String, Activity> activities = new LinkedHashMap<>();

    public static void putActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    public static void removeActivity(String key) {
        activities.remove(key);
    }

    /**
     * Finishes every registered activity and empties the registry. A copy is walked, because each
     * finish leads to a removeActivity later.
     */
    public static void closeAllActivity() {
        List<Activity> list = new ArrayList<>(activities.values());
        activities.clear();
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
