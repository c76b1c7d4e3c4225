// Plain stand-in of the navigation host, written so the app runs here. init() succeeds: it posts
// initStart(), onAuthResult(0, ...) and initSuccess() on the main looper. launchNavigator() plans
// and posts onJumpToNavigator(), or onRoutePlanFailed() when the nodes hold fewer than two
// distinct points.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private volatile boolean inited;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always succeeds and ignores every argument but the listener, whereas the real SDK loads its
     * engine, checks the app key and can call initFailed.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback,
                     Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                inited = true;
                if (listener != null) {
                    listener.initStart();
                    listener.onAuthResult(0, "");
                    listener.initSuccess();
                }
            }
        });
    }

    /**
     * Plans no route: success needs only two distinct exact coordinate pairs among the non-null
     * nodes, and preference and isGPSNav are ignored.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        final boolean planned = distinctPoints(nodes) >= 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    private static int distinctPoints(List<BNRoutePlanNode> nodes) {
        if (nodes == null) {
            return 0;
        }
        List<double[]> seen = new ArrayList<>();
        for (BNRoutePlanNode n : nodes) {
            if (n == null) {
                continue;
            }
            boolean known = false;
            for (double[] p : seen) {
                if (p[0] == n.getLatitude() && p[1] == n.getLongitude()) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                seen.add(new double[]{n.getLatitude(), n.getLongitude()});
            }
        }
        return seen.size();
    }
}
