/*
 * Serializable copy of one collected line with the same attributes as a tb_line row, including its
 * GPS and station lists, so it can be nested inside a CollectLineModel.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;

/**
 * 收藏线路实体数据
 */

public class CollectLineData implements Serializable {

    /**
     * Java serialization checks this value, so changing it makes previously stored collection
     * blobs fail to deserialize.
     */
    private static final long serialVersionUID = 880894164679166906L;

    public int meter;

    public String content;

    public int price;

    public int direction;

    public String lastBus;

    public String firstBus;

    public String city;

    public String end;

    public LineGpsList gpsList;

    public int statnum;

    public String name;

    public String start;

    public String company;

    public LineStationList stationList;

    public int single;

    public String uuid;

    public String bdid;

}
