/*
 * Holds a station's lines as JsonStationData.JsonLineData items, reusing the JSON type rather than
 * StationLineData.
 */
package com.dratatix.hg.zhidabus.model.db;

import com.dratatix.hg.zhidabus.model.json.JsonStationData;

import java.io.Serializable;
import java.util.List;

public class StationLineList implements Serializable {

    private static final long serialVersionUID = -8678125292448039966L;

    public List<JsonStationData.JsonLineData> datas;

}
