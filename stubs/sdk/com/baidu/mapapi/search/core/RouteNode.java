// Small working replacement (a named point of a computed route or bus line), written so the app
// runs here. uid is a stop id of the city data for stops, null for the route's start and end.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

    private final String title;
    private final String uid;
    private final LatLng location;

    public RouteNode(String title, String uid, LatLng location) {
        this.title = title;
        this.uid = uid;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public LatLng getLocation() {
        return location;
    }
}
