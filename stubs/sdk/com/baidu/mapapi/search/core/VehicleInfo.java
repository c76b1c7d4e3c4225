// Small working replacement (the bus ridden in one transit step), written so the app runs here.
// uid is the ridden line direction's baiduId, which BusLineSearch accepts back.
package com.baidu.mapapi.search.core;

public class VehicleInfo {

    private final String uid;
    private final String title;
    private final int passStationNum;

    public VehicleInfo(String uid, String title, int passStationNum) {
        this.uid = uid;
        this.title = title;
        this.passStationNum = passStationNum;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public int getPassStationNum() {
        return passStationNum;
    }
}
