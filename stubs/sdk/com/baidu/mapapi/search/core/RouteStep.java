// Small working replacement (one step of a computed route or bus line), written so the app runs
// here. Distance in metres, duration in seconds; the way points are never null.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {

    private int distance;
    private int duration;
    private List<LatLng> wayPoints = new ArrayList<>();

    protected RouteStep() {
    }

    protected void setStep(int distance, int duration, List<LatLng> wayPoints) {
        this.distance = distance;
        this.duration = duration;
        this.wayPoints = wayPoints == null ? new ArrayList<LatLng>() : new ArrayList<>(wayPoints);
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
