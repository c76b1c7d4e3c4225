package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBCollectModel;

import java.util.List;

/**
 * Collections are looked up by type, by start and end station plus route type and title, or by line name.
 */
public interface CollectDao {

    void addCollect(DBCollectModel collect);
    void deleteById(int id);
    void deleteAll();

    List<DBCollectModel> queryByType(int type);
    DBCollectModel queryByAddress(String start, String end, String type, String title);
    DBCollectModel queryByLineName(String linename);
    List<DBCollectModel> queryAll();
}
