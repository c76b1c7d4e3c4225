/*
 * Wraps the station list so DBLineModel and CollectLineData can each hold it as one serialized
 * value.
 */
package com.dratatix.hg.zhidabus.model.db;

import java.io.Serializable;
import java.util.List;

public class LineStationList implements Serializable {

    private static final long serialVersionUID = -8678125292448039966L;

    public List<LineStationData> datas;

}
