/*
 * GPS point of a line as received, tagged with lineDir, which the stored LineGpsData lacks.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * GPS数据
 */
public class JsonLineGpsData {

    public int seq;

    public double longitude;

    public double latitude;

    public int lineDir;

}
