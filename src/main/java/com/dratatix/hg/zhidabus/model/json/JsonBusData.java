/*
 * Position report for one bus with coordinates, GPS time, station sequence and distance;
 * JsonBusStateData extends it.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * bus meter
 */
public class JsonBusData {

    public String busId;

    public double busLongitude;

    public double busLatitude;

    public long busGpsTime;

    public int stationSeq;

    public int busDistance;

}
