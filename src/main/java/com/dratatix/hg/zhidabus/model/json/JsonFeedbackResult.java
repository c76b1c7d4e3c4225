/*
 * Response for adding feedback; the inner body carries only the feedBackId.
 */
package com.dratatix.hg.zhidabus.model.json;

/**
 * 添加反馈建议返回数据实体
 */

public class JsonFeedbackResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public String feedBackId;

    }

}
