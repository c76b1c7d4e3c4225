package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBCollectModel;

import java.util.List;

/**
 * Collections are looked up by type, by start and end station plus coordinates, or by line name.
 */
public interface CollectDao {

    void addCollect(DBCollectModel collect);
    void deleteById(int id);
    void deleteAll();

    List<DBCollectModel> queryByType(int type);
    DBCollectModel queryByAddress(String startStation, String endStation, String startCoor, String endCoor);
    DBCollectModel queryByLineName(String linename);
    List<DBCollectModel> queryAll();
}
