/*
 * ORMLite entity for tb_line. Each row stores a line's scalar attributes, such as names, fares,
 * times and identifiers, as ordinary columns. The GPS track and station list are stored as
 * serialized objects.
 */
package com.dratatix.hg.zhidabus.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路数据库实体
 */

@DatabaseTable(tableName = "tb_line")
public class DBLineModel {

    @DatabaseField(generatedId = true)
    public int _id;

    @DatabaseField
    public String city;

    @DatabaseField
    public String end;

    @DatabaseField
    public String start;

    @DatabaseField
    public int statnum;

    @DatabaseField
    public int single;

    @DatabaseField
    public String name;

    @DatabaseField
    public String company;

    @DatabaseField
    public int price;

    /**
     * The -1 default applies only in the table definition; a Java instance still starts at 0
     * because the field has no initializer.
     */
    @DatabaseField(defaultValue = "-1")
    public int direction;

    @DatabaseField
    public int meter;

    @DatabaseField
    public String content;

    @DatabaseField
    public String firstBus;

    @DatabaseField
    public String lastBus;

    /**
     * Stored as serialized bytes, so LineGpsList and LineGpsData must stay compatible with their
     * serialVersionUID for existing rows to load.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public LineGpsList gpsList;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public LineStationList stationList;

    /**
     * Initialised to an empty string so a new object starts non-null, matching the column default.
     */
    @DatabaseField(defaultValue = "")
    public String uuid = "";

    @DatabaseField(defaultValue = "")
    public String bdid = "";

}
