/*
 * Stores and updates news records, lists them, and reports whether any are unread.
 */
package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBNewsModel;

import java.util.List;

public interface NewsDao {

    void addNews(DBNewsModel newsModel);

    void updateNews(DBNewsModel newsModel);

    boolean hasUnread();

    List<DBNewsModel> queryAll();
}
