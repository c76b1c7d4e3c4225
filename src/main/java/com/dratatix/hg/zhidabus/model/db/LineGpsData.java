/*
 * Serializable GPS point, kept in a LineGpsList and stored inside line rows through that list.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;

public class LineGpsData implements Serializable {

    private static final long serialVersionUID = 188945945786311713L;

    public double longitude;

    public double latitude;

    public int seq;

}
