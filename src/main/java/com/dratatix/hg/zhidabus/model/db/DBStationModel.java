/*
 * Plain station record with coordinates, the names and uuids of its lines, and a list of those
 * lines. Unlike the other db entities, it carries no ORMLite annotations.
 */
package com.dratatix.hg.zhidabus.model.db;

/**
 * 站点数据库实体
 */

public class DBStationModel {

    public String lineNames;

    public int _id;

    public String name;

    public double longitude;

    public double latitude;

    public String lineUuids;

    public StationLineList lineList;

}
