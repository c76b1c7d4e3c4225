/*
 * Line query response. Its body gives the line uuid and name, summary entries, stations, GPS
 * points, two fares, company and content text.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * 线路查询返回数据实体
 */

public class JsonLineResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public String lineUuid; // 线路的id

        public String lineName; // 线路的名称

        public List<JsonLineInfoData> lineEtc; // 线路的信息

        public List<JsonLineStationData> stations; // 线路的站点

        public List<JsonLineGpsData> gpsStatus; // 线路的GPS数据

        public int price; // 当前线路的全程票价

        public int singlePrice; // 当前线路普通单程票价

        public String lineCompany;

        public String lineContent;

    }

}
