/*
 * Implements the Prefs settings over one SharedPreferences file named "Prefs", opened in private
 * mode. Each read method returns a field object bound to a key and its default. The key string
 * equals the method name, and the defaults repeat those in Prefs as literals. Writes go through
 * edit(), which builds a PrefsEditor_ over the same SharedPreferences. Its methods return typed
 * editor fields tied back to that editor, so several writes can be chained before the editor is
 * applied through EditorHelper.
 */
package com.dratatix.hg.zhidabus.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_ extends SharedPreferencesHelper {

    /**
     * Every instance opens the same named file for the app, whatever context is passed;
     * MODE_PRIVATE limits the file to this app.
     */
    public Prefs_(Context context) {
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a fresh editor over the same preferences, so edits made through one editor
     * are separate from those made through another.
     */
    public PrefsEditor_ edit() {
        return new PrefsEditor_(getSharedPreferences());
    }

    public StringPrefField city() {
        return stringField("city", "");
    }

    public StringPrefField address() {
        return stringField("address", "");
    }

    public LongPrefField latitude() {
        return longField("latitude", 0);
    }

    /**
     * Keys are matched exactly, so this one must stay "lonitude" to keep reading values already
     * stored under it.
     */
    public LongPrefField lonitude() {
        return longField("lonitude", 0);
    }

    /**
     * With defaults of false, "" and 0, an alarm that was never written reads as off, with empty
     * text and zero coordinates.
     */
    public BooleanPrefField isAlarm() {
        return booleanField("isAlarm", false);
    }

    public StringPrefField alarmLine() {
        return stringField("alarmLine", "");
    }

    public StringPrefField alarmStation() {
        return stringField("alarmStation", "");
    }

    public LongPrefField alarmLatitude() {
        return longField("alarmLatitude", 0);
    }

    public LongPrefField alarmLongitude() {
        return longField("alarmLongitude", 0);
    }

    public StringPrefField alarmUuid() {
        return stringField("alarmUuid", "");
    }

    public StringPrefField alarmDir() {
        return stringField("alarmDir", "");
    }

    public StringPrefField alarmBdid() {
        return stringField("alarmBdid", "");
    }

    /**
     * The only boolean here whose default is true.
     */
    public BooleanPrefField isOpenBtnTxt() {
        return booleanField("isOpenBtnTxt", true);
    }

    /**
     * "m" and "d" equal Constant.M and Constant.DEFAULT, which Prefs names as its defaults, so
     * changing one side alone makes the two disagree.
     */
    public StringPrefField sysTxtSize() {
        return stringField("sysTxtSize", "m");
    }

    public StringPrefField currentTheme() {
        return stringField("currentTheme", "d");
    }

    /**
     * Each editor field is generic over PrefsEditor_, so setting a value returns this editor and
     * more fields can be chained onto it.
     */
    public static final class PrefsEditor_ extends EditorHelper<PrefsEditor_> {

        /**
         * Package-private: outside code gets an editor only through Prefs_.edit().
         */
        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor keys carry no defaults and must match the reader keys above exactly, or a write
         * lands on a different entry.
         */
        public StringPrefEditorField<PrefsEditor_> city() {
            return stringField("city");
        }

        public StringPrefEditorField<PrefsEditor_> address() {
            return stringField("address");
        }

        public LongPrefEditorField<PrefsEditor_> latitude() {
            return longField("latitude");
        }

        public LongPrefEditorField<PrefsEditor_> lonitude() {
            return longField("lonitude");
        }

        public BooleanPrefEditorField<PrefsEditor_> isAlarm() {
            return booleanField("isAlarm");
        }

        public StringPrefEditorField<PrefsEditor_> alarmLine() {
            return stringField("alarmLine");
        }

        public StringPrefEditorField<PrefsEditor_> alarmStation() {
            return stringField("alarmStation");
        }

        public LongPrefEditorField<PrefsEditor_> alarmLatitude() {
            return longField("alarmLatitude");
        }

        public LongPrefEditorField<PrefsEditor_> alarmLongitude() {
            return longField("alarmLongitude");
        }

        public StringPrefEditorField<PrefsEditor_> alarmUuid() {
            return stringField("alarmUuid");
        }

        public StringPrefEditorField<PrefsEditor_> alarmDir() {
            return stringField("alarmDir");
        }

        public StringPrefEditorField<PrefsEditor_> alarmBdid() {
            return stringField("alarmBdid");
        }

        public BooleanPrefEditorField<PrefsEditor_> isOpenBtnTxt() {
            return booleanField("isOpenBtnTxt");
        }

        public StringPrefEditorField<PrefsEditor_> sysTxtSize() {
            return stringField("sysTxtSize");
        }

        public StringPrefEditorField<PrefsEditor_> currentTheme() {
            return stringField("currentTheme");
        }
    }
}
