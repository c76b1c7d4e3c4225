// Small working replacement (a computed route: its steps, start and end), written so the app runs
// here. Distance in metres, duration in seconds.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {

    private List<T> steps = new ArrayList<>();
    private RouteNode starting;
    private RouteNode terminal;
    private int distance;
    private int duration;

    protected RouteLine() {
    }

    protected void setLine(RouteNode starting, RouteNode terminal, List<T> steps, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps == null ? new ArrayList<T>() : new ArrayList<>(steps);
        this.distance = distance;
        this.duration = duration;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }
}
