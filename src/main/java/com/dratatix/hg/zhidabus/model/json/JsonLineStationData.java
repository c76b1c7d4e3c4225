/*
 * Line station as received, with coordinates, meter, seq and lineDir; LineStationData keeps the
 * same fields except lineDir.
 */
package com.dratatix.hg.zhidabus.model.json;

public class JsonLineStationData {

    public String name;

    public double longitude;

    public double latitude;

    public int meter;

    public int seq;

    public int lineDir;

}
