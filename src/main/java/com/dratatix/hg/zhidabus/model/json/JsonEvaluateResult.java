/*
 * Response for adding an evaluation; the inner body carries only the evaluateId.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * 添加评价返回数据实体
 */

public class JsonEvaluateResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public String evaluateId;

    }

}
