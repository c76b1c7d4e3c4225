/*
 * Response listing bus states inside an inner ResponseBody, in the same shape as the other result
 * classes.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 车辆状态
 */
public class JsonBusStateResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public List<JsonBusStateData> busList;

    }

}
