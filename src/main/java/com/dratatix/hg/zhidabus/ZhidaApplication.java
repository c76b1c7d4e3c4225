/*
 * Runs at process start: it installs itself as the default crash handler, keeps the application
 * context in a static field, sets up the skin manager, starts the map, speech, sharing and
 * crash-reporting SDKs in the main process only, and starts the push service. It also holds a
 * static list of bus line info that setLines fills and that the check and lookup methods search.
 * Until setLines is called, those methods return false or null and log a warning.
 */
package com.dratatix.hg.zhidabus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.dratatix.hg.zhidabus.db.dao.UuidDao;
import com.dratatix.hg.zhidabus.db.dao.impl.UuidDaoImpl;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfo;
import com.dratatix.hg.zhidabus.model.json.JsonStationInfo;
import com.dratatix.hg.zhidabus.service.MyPushIntentService;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.iflytek.cloud.SpeechUtility;
import com.splunk.mint.Mint;
import com.zhy.changeskin.SkinManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

@EApplication
public class ZhidaApplication extends Application implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "ZhidaApplication";
    private static Context mContext;

    @Bean(UuidDaoImpl.class)
    UuidDao uuidDao;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so a failure during the SDK setup below also reaches
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Kept static so getContext can serve code that has no Context of its own; it stays null
        // until onCreate runs.
        mContext = getApplicationContext();
        SkinManager.getInstance().init(this);

        // Third-party SDKs are only initialised in the main process
        String processName = AndroidUtil.getProcessName(this, android.os.Process.myPid());
        if (processName != null && processName.equals("com.dratatix.hg.zhidabus")){
            SDKInitializer.initialize(this);
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

            ShareSDK.initSDK(this);

            Mint.initAndStartSession(this.mContext, "YOUR_MINT_API_KEY");
        }

        // Runs in every process, unlike the SDK setup above.
        startService(new Intent(this, MyPushIntentService.class));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // An exception thrown while handling is printed and swallowed, and then System.exit is not
        // reached.
        try {
            handleException(throwable);
            ActivityManager activityMgr= (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(getPackageName());
            System.out.println("uncaughtException");
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the stack trace into an in-memory buffer so Logcat gets the whole trace as one error
     * entry, and also prints it to stderr; returns false only when the throwable is null.
     */
    protected boolean handleException(Throwable ex) throws IOException {
        if (ex == null){
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PrintStream printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            ex.printStackTrace();
        } finally {
            baos.close();
        }

        Log.e(TAG, baos.toString());
        return true;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Static, so setLines on any instance and the static getLine share one list.
     */
    static List<JsonLineInfo> lines;

    public List<JsonLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<JsonLineInfo> lines) {
        this.lines = lines;
    }

    public boolean checkLine(String lineName){
        boolean result = false;
        if (lines != null){
            // Keeps the text before the first '(' and drops every '路', so the input '12路(上行)'
            // becomes '12' and matches a stored '12路'.
            lineName = lineName.split("\\(")[0].replace("路", "");
            for (JsonLineInfo jsonLineInfo : lines) {
                if (jsonLineInfo.getLineName().replace("路", "").equals(lineName)){
                    result = true;
                    break;
                }
            }
        } else
            Log.w(TAG, "checkLine lines:" + lines);
        return result;
    }

    /**
     * Splits the input on ';' and returns the parts that name a known line, joined again with ';'
     * in input order and in their original spelling, or null if none match. With 1路 and 3路 stored,
     * '1路;99;3' gives '1路;3'. Unlike checkLine, text in parentheses is not stripped.
     */
    public String checkLines(String lineName){
        String result = null;
        String[] lineNames = lineName.split("\\;");
        if (lines != null){
            for (String s : lineNames) {
                for (JsonLineInfo jsonLineInfo : lines) {
                    if (jsonLineInfo.getLineName().replace("路", "").equals(s.replace("路", ""))){
                        if (result == null)
                            result = s;
                        else
                            result += ";" + s;
                        break;
                    }
                }
            }
        } else
            Log.w(TAG, "checkLines lines:" + lines);
        return result;
    }

    /**
     * Compares the exact name against every station of every line and is true if any of them
     * matches.
     */
    public boolean checkStation(String stationName){
        boolean result = false;
        if (lines != null){
            for (JsonLineInfo line : lines) {
                for (JsonStationInfo station : line.getStations()) {
                    if (station.getStationName().equals(stationName)) {
                        result = true;
                        break;
                    }
                }
            }
        } else
            Log.w(TAG, "checkStation lines:" + lines);
        return result;
    }

    /**
     * Returns the first line whose Baidu id equals bdid, or null when none matches or no lines are
     * set.
     */
    public static JsonLineInfo getLine(String bdid){
        JsonLineInfo line = null;
        if (lines != null){
            for (JsonLineInfo jsonLineInfo : lines) {
                if (jsonLineInfo.getBaiduId().equals(bdid)){
                    line = jsonLineInfo;
                    break;
                }
            }
        } else
            Log.w(TAG, "getLine lines:" + lines);
        return line;
    }
}
