/*
 * ORMLite entity for tb_uuid that maps a line id to a line name, with an update_time value. Reads
 * go through the no-argument constructor. The three-argument constructor sets everything except
 * the key, which the database assigns.
 */
package com.dratatix.hg.zhidabus.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路唯一标识号数据库实体
 */

@DatabaseTable(tableName = "tb_uuid")
public class DBUuidModel {

    /**
     * Has no accessor, so only ORMLite fills it, by reflection, on insert or load.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField(columnName = "line_id")
    private String lineId;

    @DatabaseField(columnName = "line_name")
    private String lineName;

    /**
     * Stored as a plain long; its unit depends on whoever sets it.
     */
    @DatabaseField(columnName = "update_time")
    private long updateTime;

    public DBUuidModel() {
    }

    public DBUuidModel(String lineId, String lineName, long updateTime) {
        this.lineId = lineId;
        this.lineName = lineName;
        this.updateTime = updateTime;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
