/*
 * Adds station records and finds one by name.
 */
package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBStationModel;

public interface StationDao {

    void addStation(DBStationModel stationModel);

    DBStationModel queryByName(String name);
}
