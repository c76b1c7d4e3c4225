/*
 * Response whose non-static inner body lists matched lines as JsonLinesData entries.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 线路查询返回数据实体
 */

public class JsonLinesResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public List<JsonLinesData> lines; // 线路名称列表

    }

}
