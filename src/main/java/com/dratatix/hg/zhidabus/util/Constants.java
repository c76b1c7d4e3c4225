/*
 * Server address and request paths for the bus server. Each path repeats the BASE_URL prefix, and
 * all of them except BASE_URL end in '?' so that a query string can follow directly.
 */
package com.dratatix.hg.zhidabus.util;

public class Constants {

    /**
     * The bus server. The system property "zhidabus.server" points it at another machine.
     */
    public static final String ROOT_URL = System.getProperty("zhidabus.server", "http://203.0.113.16:9580");

    /**
     * The paths below spell this prefix out in full rather than building on it, so changing the
     * prefix means editing each of them.
     */
    public static final String BASE_URL = "/busQInterface/v1.0";

    public static final String LINE_INFO_URL ="/busQInterface/v1.0/lineInfo?";

    public static final String LINE_DETAIL_URL ="/busQInterface/v1.0/getLineDataByName?";

    public static final String LINE_STATION_INFO_URL ="/busQInterface/v1.0/getLineData?";

    public static final String BUS_POSITION_URL ="/busQInterface/v1.0/oneBusStation?";

    public static final String BUS_STATE_URL = "/busQInterface/v1.0/dispatchBus?";

    public static final String NEWS_URL ="/busQInterface/v1.0/newsBroadcast?";

    public static final String EVALUATE_URL="/busQInterface/v1.0/appEvaluate?";

    public static final String FEEDBACK_URL="/busQInterface/v1.0/appFeedBack?";

    /**
     * UPLOAD_URL and UPLOAD_FILE_URL hold the same path.
     */
    public static final String UPLOAD_URL="/busQInterface/v1.0/uploadFile?";

    public static final String UPLOAD_FILE_URL="/busQInterface/v1.0/uploadFile?";

    public static final String SEARCH_LINES_BY_NAMES_URL ="/busQInterface/v1.0/getLineDataByNames?";

    public static final String SEARCH_STATION_URL="/busQInterface/v1.0/searchStationsByName?";

    public static final String SEARCH_STATIONS_BY_LATLNG="/busQInterface/v1.0/searchStationsByLatlng?";

    public static final String SATISFACTION_URL="/busQInterface/v1.0/appSatisfaction?";

}
