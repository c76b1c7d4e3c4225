// Plain stand-in of the navigation host, written so the app runs here: the settings are kept.
package com.baidu.navisdk.adapter;

/**
 * The settings are only stored in fields that nothing reads, whereas the real navigation SDK
 * applies them to its navigation.
 */
public class BNaviSettingManager {

    private static volatile int dayNightMode;
    private static volatile int showTotalRoadConditionBar;
    private static volatile int voiceMode;
    private static volatile int powerSaveMode;
    private static volatile int realRoadCondition;

    private BNaviSettingManager() {
    }

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }
}
