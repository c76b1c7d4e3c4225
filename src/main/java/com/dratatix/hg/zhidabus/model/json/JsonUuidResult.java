/*
 * Response listing line name and uuid pairs in the inner body's lineList.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

public class JsonUuidResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {
        public List<JsonUuidData> lineList;
    }

}
