/*
 * Looks up bus line records in the DBLineModel table through the ORMLite Dao in lineDao, by uuid
 * alone, uuid with direction, name with city, or bdid, and adds new ones. Single-row lookups use
 * queryForFirst and return null when nothing matches, and list lookups return an empty list. In
 * each method an SQLException is printed and swallowed, leaving the result null.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class LineDaoImpl implements LineDao {
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<DBLineModel, Integer> lineDao;

	@Override
	public void addLine(DBLineModel mLineModel) {
		try {
			lineDao.create(mLineModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DBLineModel queryByUuidAndDirection(String uuid, int direction) {
		DBLineModel dbLineModel = null;
		try {
			// Both conditions must hold; if several rows share the uuid and direction, only the
			// first one the query returns is given back.
			dbLineModel = lineDao.queryBuilder().where().eq("uuid", uuid).and().eq("direction", direction).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbLineModel;
	}

	@Override
	public List<DBLineModel> queryByUuid(String uuid) {
		List<DBLineModel> list = null;
		try {
			// Returns all rows with this uuid, whatever their direction.
			list = lineDao.queryBuilder().where().eq("uuid", uuid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<DBLineModel> queryByName(String name, String city) {
		List<DBLineModel> list = null;
		try {
			// Name and city must both match exactly; there is no partial match here.
			list = lineDao.queryBuilder().where().eq("name", name).and().eq("city", city).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	@Override
	public DBLineModel queryByBdid(String bdid) {
		DBLineModel dbLineModel = null;
		try {
			// null means no row has this bdid or the query failed.
			dbLineModel =lineDao.queryBuilder().where().eq("bdid",bdid).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dbLineModel;
	}
}
