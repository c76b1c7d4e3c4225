// Small working replacement, written so the app runs here: looks a bus line up in the city data
// (see LocalCityData) by uid = a line direction's baiduId, instead of asking an online service,
// and delivers the result later on the main looper. The line's name reads "<name>(<first stop>-
// <last stop>)"; its one step runs through the stops with their summed distance, at 20 km/h and
// 30 s a stop.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalCityData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {

    private static final double BUS_MPS = 20000.0 / 3600.0;
    private static final int DWELL_S = 30;

    private volatile OnGetBusLineSearchResultListener listener;
    private volatile boolean destroyed;

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        if (option == null) {
            return false;
        }
        final BusLineResult result = find(option.uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetBusLineSearchResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetBusLineResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static BusLineResult find(String uid) {
        LocalCityData data = LocalCityData.get();
        LocalCityData.Direction d = data.directionByBaiduId(uid);
        if (d == null) {
            return new BusLineResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, uid, null, null, null, null, null);
        }
        List<LocalCityData.Stop> stops = data.stopsOf(d);
        List<BusLineResult.BusStation> stations = new ArrayList<>();
        List<LatLng> way = new ArrayList<>();
        double metres = 0;
        for (int k = 0; k < stops.size(); k++) {
            LocalCityData.Stop s = stops.get(k);
            stations.add(new BusLineResult.BusStation(s.name, s.id, s.latLng()));
            way.add(s.latLng());
            if (k > 0) {
                metres += LocalCityData.distance(stops.get(k - 1).latLng(), s.latLng());
            }
        }
        List<BusLineResult.BusStep> steps = new ArrayList<>();
        if (!stops.isEmpty()) {
            int seconds = (int) Math.round(metres / BUS_MPS) + DWELL_S * Math.max(0, stops.size() - 1);
            steps.add(new BusLineResult.BusStep((int) Math.round(metres), seconds, way));
        }
        String name = d.line.name;
        if (!stops.isEmpty()) {
            name = name + "(" + stops.get(0).name + "-" + stops.get(stops.size() - 1).name + ")";
        }
        return new BusLineResult(SearchResult.ERRORNO.NO_ERROR, uid, name, stations, steps,
                LocalCityData.todayAt(d.first), LocalCityData.todayAt(d.last));
    }
}
