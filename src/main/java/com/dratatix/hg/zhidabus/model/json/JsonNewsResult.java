/*
 * News response whose inner ResponseBody holds the list of news items.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 接口数据：新闻
 */

public class JsonNewsResult extends JsonBaseModel {

    public ResponseBody responseBody;

    @Override
    public String toString() {
        // Prints only responseBody and leaves out result and rcontent. ResponseBody has no
        // toString of its own, so it shows as class name and hash code, or as null when unset.
        return "JsonNewsResult{" +
                "responseBody=" + responseBody +
                '}';
    }

    public class ResponseBody {

        public List<JsonNewsData> newsList;

    }

}
