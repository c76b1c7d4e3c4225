// Small working replacement (one line direction of the city data), written so the app runs here.
// getUid() echoes the uid asked for; stations are the direction's stops in order (uid = stop id);
// one step runs through all of them; start and end times are today's first and last departures.
// When nothing is found the lists are empty, never null.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineResult extends SearchResult {

    public static class BusStation extends RouteNode {
        BusStation(String title, String uid, LatLng location) {
            super(title, uid, location);
        }
    }

    public static class BusStep extends RouteStep {
        BusStep(int distance, int duration, List<LatLng> wayPoints) {
            setStep(distance, duration, wayPoints);
        }
    }

    private final String uid;
    private final String busLineName;
    private final List<BusStation> stations;
    private final List<BusStep> steps;
    private final Date startTime;
    private final Date endTime;

    BusLineResult(ERRORNO error, String uid, String busLineName, List<BusStation> stations,
                  List<BusStep> steps, Date startTime, Date endTime) {
        this.error = error;
        this.uid = uid;
        this.busLineName = busLineName;
        this.stations = stations == null ? new ArrayList<BusStation>() : stations;
        this.steps = steps == null ? new ArrayList<BusStep>() : steps;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getUid() {
        return uid;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public List<BusStation> getStations() {
        return stations;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
