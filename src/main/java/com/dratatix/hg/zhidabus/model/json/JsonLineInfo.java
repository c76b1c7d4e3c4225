/*
 * Line description from the server with names, direction, service times, an external id,
 * organisation and parent fields, and its stations. The fields are exposed through plain getters
 * and setters that do no checking.
 */
package com.dratatix.hg.zhidabus.model.json;

import java.util.List;

/**
 * line
 */
public class JsonLineInfo {
    /**
     * On direct construction, lineNo starts at 0 and the name, organisation and parent strings
     * start empty, so they read as empty rather than null until set. Direction, the two times,
     * baiduId and stations have no initializer, so they start as 0 or null.
     */
    public int lineNo = 0;
    public String lineName = "";
    public int direction;
    public String startTime;
    public String endTime;
    public String baiduId;
    public String lineSimpleName = "";
    public String lineOrganId = "";
    public String lineOrganName = "";
    public String lineParentId = "";
    public String lineParentName = "";
    public List<JsonStationInfo> stations;

    public int getLineNo() {
        return lineNo;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getBaiduId() {
        return baiduId;
    }

    public void setBaiduId(String baiduId) {
        this.baiduId = baiduId;
    }

    public String getLineSimpleName() {
        return lineSimpleName;
    }

    public void setLineSimpleName(String lineSimpleName) {
        this.lineSimpleName = lineSimpleName;
    }

    public String getLineOrganId() {
        return lineOrganId;
    }

    public void setLineOrganId(String lineOrganId) {
        this.lineOrganId = lineOrganId;
    }

    public String getLineOrganName() {
        return lineOrganName;
    }

    public void setLineOrganName(String lineOrganName) {
        this.lineOrganName = lineOrganName;
    }

    public String getLineParentId() {
        return lineParentId;
    }

    public void setLineParentId(String lineParentId) {
        this.lineParentId = lineParentId;
    }

    public String getLineParentName() {
        return lineParentName;
    }

    public void setLineParentName(String lineParentName) {
        this.lineParentName = lineParentName;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it are seen by every
     * holder.
     */
    public List<JsonStationInfo> getStations() {
        return stations;
    }

    /**
     * Stores the given reference without copying it; null is accepted and later returned
     * unchanged.
     */
    public void setStations(List<JsonStationInfo> stations) {
        this.stations = stations;
    }

}
