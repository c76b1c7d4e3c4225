/*
 * Line query response. Its inner body splits JsonLineInfo entries into a general list and two
 * direction-specific lists.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 线路查询返回数据实体
 */

public class JsonLineStationResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public List<JsonLineInfo> lines; // 线路

        public List<JsonLineInfo> linesUp; // 上行线路

        public List<JsonLineInfo> linesDown; // 下行线路

    }

}
