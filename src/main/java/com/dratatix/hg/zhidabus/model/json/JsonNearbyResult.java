/*
 * Response for the nearby-station query; the inner body holds stationList as JsonNearbyData
 * entries.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 附近站点返回数据
 */
public class JsonNearbyResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {
        public List<JsonNearbyData> stationList;
    }

}
