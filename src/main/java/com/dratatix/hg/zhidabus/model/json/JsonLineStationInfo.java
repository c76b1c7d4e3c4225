/*
 * Pairs one JsonLineInfo with a separate list of stations.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

public class JsonLineStationInfo {

    public JsonLineInfo line;

    public List<JsonStationInfo> stations;

}
