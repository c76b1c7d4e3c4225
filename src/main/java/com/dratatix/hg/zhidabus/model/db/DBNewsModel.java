/*
 * OrmLite maps each instance to one row of tb_news, with the annotated fields as its columns.
 * OrmLite builds an item through the empty constructor, and other code builds one through the full
 * constructor. Only the read flag can change afterwards.
 */
package com.dratatix.hg.zhidabus.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 新闻数据库实体
 */

@DatabaseTable(tableName = "tb_news")
public class DBNewsModel {

    /**
     * The server's news id is the key, so a news item already stored is not added twice and
     * update finds its row.
     */
    @DatabaseField(id = true, columnName = "news_id")
    private int newsId;

    @DatabaseField(columnName = "news_title")
    private String newsTitle;

    @DatabaseField(columnName = "news_content")
    private String newsContent;

    @DatabaseField(columnName = "time_added")
    private String timeadded;

    @DatabaseField(columnName = "is_read")
    private boolean isRead;

    /**
     * OrmLite needs this constructor to create an object before it fills the fields from a row.
     */
    public DBNewsModel() {
    }

    public DBNewsModel(int newsId, String newsTitle, String newsContent, String timeadded, boolean isRead) {
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.newsContent = newsContent;
        this.timeadded = timeadded;
        this.isRead = isRead;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * This changes only this object. The stored row keeps the old flag until the model is saved
     * again.
     */
    public void setRead(boolean read) {
        isRead = read;
    }
}
