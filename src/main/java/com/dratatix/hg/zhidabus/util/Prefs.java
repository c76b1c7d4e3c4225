/*
 * Declares the key, type and default of each persisted setting for AndroidAnnotations, whose
 * Prefs_ class implements them. The settings cover the last city, address and coordinates, one
 * saved alarm's line, station, coordinates and ids, and the display settings.
 */
package com.dratatix.hg.zhidabus.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope gives one preferences file named after the interface, matching the "Prefs" file
 * that Prefs_ opens.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {
    @DefaultString("")
    String city();

    @DefaultString("")
    String address();

    @DefaultLong(0)
    long latitude();

    @DefaultLong(0)
    long lonitude();
    //报警信息
    @DefaultBoolean(false)
    boolean isAlarm();
    @DefaultString("")
    String alarmLine();
    @DefaultString("")
    String alarmStation();
    @DefaultLong(0)
    long alarmLatitude();
    @DefaultLong(0)
    long alarmLongitude();
    @DefaultString("")
    String alarmUuid();
    @DefaultString("")
    String alarmDir();
    @DefaultString("")
    String alarmBdid();

    //系统设置参数
    @DefaultBoolean(true)
    boolean isOpenBtnTxt();
    /**
     * These defaults come from Constant, so the text size starts as "m" and the theme as "d".
     */
    @DefaultString(Constant.M)
    String sysTxtSize();
    @DefaultString(Constant.DEFAULT)
    String currentTheme();

}
