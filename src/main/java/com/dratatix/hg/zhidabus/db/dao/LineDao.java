/*
 * Stores line records and looks them up by Baidu id, by name within a city, or by uuid with or
 * without a direction.
 */
package com.dratatix.hg.zhidabus.db.dao;

import com.dratatix.hg.zhidabus.model.db.DBLineModel;

import java.util.List;

public interface LineDao {

    void addLine(DBLineModel lineModel);

    DBLineModel queryByBdid(String bdid);

    List<DBLineModel> queryByName(String name, String city);

    List<DBLineModel> queryByUuid(String uuid);

    DBLineModel queryByUuidAndDirection(String uuid, int direction);
}
