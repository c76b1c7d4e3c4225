/*
 * Serializable line reference for a station, made of the line name, line uuid and direction.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;

public class StationLineData implements Serializable {

    private static final long serialVersionUID = -6764466288369716280L;

    public String name;

    public String lineUuid;

    public int direction;

}
