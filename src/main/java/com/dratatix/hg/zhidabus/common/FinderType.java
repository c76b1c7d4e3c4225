/*
 * Defines distinct int codes, 1 through 13, for the kinds of finder requests.
 */
package com.dratatix.hg.zhidabus.common;

public class FinderType {
    /**
     * Each value must stay unique, so a new kind needs an unused number, currently 14 or higher.
     */
    public static final int BUS_POSITION_FIND = 1;
    public static final int LINE_INFO_FIND = 2;
    public static final int NEWS_FIND = 3;
    public static final int FEEDBACK_FIND = 4;
    public static final int EVALUATE_FIND = 5;
    public static final int SATISFACTION_FIND = 6;
    public static final int UPLOAD_FIND = 7;
    public static final int LINE_STATION_INFO = 8;
    public static final int BUS_STATE_FIND = 9;
    public static final int SEARCH_STATIONS_BYNAME = 10;
    public static final int SEARCH_LINES_BYNAMES = 11;
    public static final int SEARCH_STATIONS_BYLATLNG = 12;
    public static final int LINE_DETAIL_FIND = 13;
}
