/*
 * Serializable station entry of a line with coordinates, a meter value and seq, kept inside
 * LineStationList.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;

public class LineStationData implements Serializable {

    private static final long serialVersionUID = -6764466288369716280L;

    public String name;

    public double longitude;

    public double latitude;

    public int meter;

    public int seq;

}
