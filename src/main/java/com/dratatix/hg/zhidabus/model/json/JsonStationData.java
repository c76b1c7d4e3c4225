/*
 * Station as received, with coordinates, a text of line names and one owning line. JsonLineData is
 * a non-static inner class, so each instance is tied to an enclosing JsonStationData.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * station
 */
public class JsonStationData {

    public String name; // 名称

    public double longitude; // 经度

    public double latitude; // 纬度

    public String lineNames; // 线路名称

    public JsonLineData line; // 所属线路

    public class JsonLineData {

        public String lineUuid; // 线路唯一id

        public String name;

        public int direction;

    }

}
