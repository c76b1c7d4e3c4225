// Small working replacement, written so the app runs here: computes walking, driving and transit
// routes from the city data (see RoutePlanner for how) instead of asking an online service, and
// delivers each result later on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

    private volatile OnGetRoutePlanResultListener listener;
    private volatile boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        // The route is worked out on the caller's thread before this call returns, and only the
        // delivery waits for the main looper; the SDK returns at once and gets the route from its
        // online service.
        final TransitRouteResult result = RoutePlanner.transit(location(option.from), location(option.to));
        post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (l != null) {
                    l.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final DrivingRouteResult result = RoutePlanner.driving(location(option.from), location(option.to));
        post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (l != null) {
                    l.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        final WalkingRouteResult result = RoutePlanner.walking(location(option.from), location(option.to));
        post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener l = listener;
                if (l != null) {
                    l.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static com.baidu.mapapi.model.LatLng location(PlanNode node) {
        return node == null ? null : node.location;
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    r.run();
                }
            }
        });
    }
}
