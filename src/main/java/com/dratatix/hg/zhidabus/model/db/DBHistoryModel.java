/*
 * Maps one row of tb_history: a searched keyword and the time it was stored, keyed by an id the
 * database assigns.
 */
package com.dratatix.hg.zhidabus.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史数据库实体
 */

@DatabaseTable(tableName = "tb_history")
public class DBHistoryModel {

    /**
     * ORMLite fills this in when the row is created. It stays 0 in an object that was never
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "word")
    private String keyword;

    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * ORMLite needs this to create instances when reading rows.
     */
    public DBHistoryModel() {
    }

    /**
     * Use this constructor for new entries and leave the id to the database.
     */
    public DBHistoryModel(String keyword, long createTime) {
        this.keyword = keyword;
        this.createTime = createTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
