/*
 * Extends a bus position report with a state value, a start time and a list of per-station times.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 *
 * bus state
 */
public class JsonBusStateData extends JsonBusData {

    public int state;

    public String startTime;

    public List<String> viaStationTimes;

}
