package com.dratatix.hg.zhidabus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import busserver.BusServer;

/**
 * Runs the app as it runs here: the bus server replacement started once on a free port of this
 * machine, with the app's setting pointed at it before any request model reads it.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Starts the server if needed, and clears what the app keeps in static fields from an earlier
     * test's activities (a real process starts without them).
     */
    public static void start() throws IOException {
        if (System.getProperty("zhidabus.server") == null) {
            HttpServer server = BusServer.start(0);
            System.setProperty("zhidabus.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        MainActivity.homeFragment = null;
        MainActivity.lineFragment = null;
        MainActivity.stationFragment = null;
        MainActivity.transferFragment = null;
        MainActivity.activityList.clear();
        DataMemoryInstance.getInstance().searchLineList = null;
        DataMemoryInstance.getInstance().searchStationList = null;
        DataMemoryInstance.getInstance().lineList = null;
        ZhidaApplication.lines = null;
        OpenHelperManager.setHelper(null);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Runs the main looper until the condition holds, while background requests go on.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }
}
