/*
 * Stores search history records and fetches them by keyword or all at once.
 */
package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;

import java.util.List;

public interface HistoryDao {

    void addHistory(DBHistoryModel history);

    void updateHistory(DBHistoryModel history);

    DBHistoryModel queryByKeyword(String keyword);

    List<DBHistoryModel> queryAll();

    void deleteAll();
}
