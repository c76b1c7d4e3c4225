/*
 * Wraps the GPS point list so it can be stored as one serialized column.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

public class LineGpsList implements Serializable {

    private static final long serialVersionUID = -8250777508488418068L;

    public List<LineGpsData> datas;

}
