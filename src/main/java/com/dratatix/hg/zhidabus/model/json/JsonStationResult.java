/*
 * Station query response whose inner body lists JsonStationData entries.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 站点查询返回数据实体
 */

public class JsonStationResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public List<JsonStationData> stations; // 站点

    }

}
