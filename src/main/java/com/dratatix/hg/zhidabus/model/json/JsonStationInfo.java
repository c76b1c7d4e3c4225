/*
 * Holds one station of a line as read from JSON: its number along the line, its name and its
 * coordinates.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * station of a line
 */
public class JsonStationInfo {

    public int stationNo;
    public String stationName;
    public double lat;
    public double lng;

    public int getStationNo() {
        return stationNo;
    }

    public String getStationName() {
        return stationName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
