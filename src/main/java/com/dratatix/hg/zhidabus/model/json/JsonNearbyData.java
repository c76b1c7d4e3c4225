/*
 * Nearby station entry that ties a station name and coordinates to a line uuid, direction and seq.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * 附近站点
 */
public class JsonNearbyData {

    public String lineUuid;

    public String name; // 名称

    public double longitude; // 经度

    public double latitude;

    public int lineDir;

    public int seq;

}
