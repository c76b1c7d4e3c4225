/*
 * Bus list response. The payload sits in a non-static inner ResponseBody, so each body belongs to
 * an enclosing result instance.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 *
 * bus meter result
 */
public class JsonBusResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {
        public List<JsonBusData> busList;
    }

}
