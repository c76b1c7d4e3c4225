/*
 * ORMLite entity for the tb_collect table. Each row holds a Java-serialized RouteLineData and a
 * Java-serialized CollectLineModel next to the stop_time, create_time and collect_type columns.
 * ORMLite builds instances through the no-argument constructor when reading rows. The
 * five-argument constructor fills every field except the key.
 */
package com.dratatix.hg.zhidabus.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏数据库实体
 */

@DatabaseTable(tableName = "tb_collect")
public class DBCollectModel {

    /**
     * Assigned by the database on insert, so a newly constructed object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stored as serialized bytes in a column named after the field, so renaming this field renames
     * the column. Changes to RouteLineData or RouteStepData must keep old blobs readable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    RouteLineData data;

    @DatabaseField(columnName = "stop_time")
    private String stopTime;

    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * Serialized the same way as data, including every CollectLineData and the GPS and station
     * lists nested in it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    CollectLineModel lineDatas;

    /**
     * Plain integer set by the caller; this class attaches no meaning to its values.
     */
    @DatabaseField(columnName = "collect_type")
    private int collectType;

    public DBCollectModel() {
    }

    /**
     * Leaves id at 0 so the generated key is taken when the row is created.
     */
    public DBCollectModel(RouteLineData data, String stopTime, long createTime, CollectLineModel lineDatas, int collectType) {
        this.data = data;
        this.stopTime = stopTime;
        this.createTime = createTime;
        this.lineDatas = lineDatas;
        this.collectType = collectType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RouteLineData getData() {
        return data;
    }

    public void setData(RouteLineData data) {
        this.data = data;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public CollectLineModel getLineDatas() {
        return lineDatas;
    }

    public void setLineDatas(CollectLineModel lineDatas) {
        this.lineDatas = lineDatas;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }
}
