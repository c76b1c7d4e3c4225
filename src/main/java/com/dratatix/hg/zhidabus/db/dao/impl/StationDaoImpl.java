/*
 * Adds station records to the DBStationModel table and finds one by its name column, through the
 * ORMLite Dao in stationDao, printing and swallowing any SQLException.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.db.dao.StationDao;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class StationDaoImpl implements StationDao {
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<DBStationModel, Integer> stationDao;

	@Override
	public void addStation(DBStationModel mStationModel) {
		try {
			stationDao.create(mStationModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DBStationModel queryByName(String stationName) {
		DBStationModel mStationModel = null;
		try {
			// Gives the first row whose name equals stationName exactly, or null when none matches
			// or the query fails.
			mStationModel = stationDao.queryBuilder().where().eq("name", stationName).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mStationModel;
	}
}
