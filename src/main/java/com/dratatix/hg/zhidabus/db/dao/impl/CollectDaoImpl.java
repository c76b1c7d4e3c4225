/*
 * Saves and reads collect records through an ORMLite Dao over DBCollectModel that is set into
 * collectDao from outside before any method runs. queryAll sorts the whole table newest first by
 * create_time, while queryByType loads every row and filters it in memory by collect type.
 * queryByAddress and queryByLineName build on queryByType and then search its result by fields of
 * the record's data. Each SQLException is printed and swallowed, so failures show up as null,
 * empty or unchanged results instead of exceptions.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.model.db.CollectLineModel;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.RouteLineData;
import com.dratatix.hg.zhidabus.util.Constant;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class CollectDaoImpl implements CollectDao {
	/**
	 * Set from outside before use; every method here dereferences it with no null check.
	 */
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<DBCollectModel, Integer> collectDao;

	@Override
	public void addCollect(DBCollectModel mCollectModel) {
		try {
			collectDao.create(mCollectModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<DBCollectModel> queryAll() {
		List<DBCollectModel> mCollectModel = null;
		try {
			// Passing false sorts descending, so the newest create_time comes first; if the query
			// throws, the method returns null, not an empty list.
			mCollectModel = collectDao.queryBuilder().orderBy("create_time", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mCollectModel;
	}

	@Override
	public void deleteAll() {
		try {
			collectDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteById(int id) {
		try {
			DeleteBuilder<DBCollectModel, Integer> db = collectDao.deleteBuilder();
			db.where().eq("id", id);
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public DBCollectModel queryByAddress(String start, String end, String type, String title) {
		// Returned as is when nothing matches, so a miss gives a fresh empty model, never null,
		// and callers must check its fields to tell.
		DBCollectModel mCollectModel = new DBCollectModel();
		// Only records whose collect type is COLLECT_TYPE_TRANSFER are compared here.
		List<DBCollectModel> listData = queryByType(Constant.COLLECT_TYPE_TRANSFER);
		for (int i = 0; i < listData.size(); i++) {
			RouteLineData data = listData.get(i).getData();
			// Every row is tested and a later match overwrites an earlier one, so with duplicates
			// the last row in queryForAll order wins; equals is called on each field of data, so
			// those fields must not be null.
			if(data.start.equals(start)&&data.end.equals(end)&&data.type.equals(type)&&data.title.equals(title)){
				mCollectModel = listData.get(i);
			}
		}
		return mCollectModel;
	}

	@Override
	public DBCollectModel queryByLineName(String lineName) {
		DBCollectModel mCollectModel = new DBCollectModel();
		// Only records whose collect type is COLLECT_TYPE_LINE are compared here.
		List<DBCollectModel> listData = queryByType(Constant.COLLECT_TYPE_LINE);
		for (int i = 0; i < listData.size(); i++) {
			CollectLineModel data = listData.get(i).getLineDatas();
			// As in queryByAddress, the last matching row wins, and lineName of each stored line
			// must not be null.
			if(data.lineName.equals(lineName)){
				mCollectModel = listData.get(i);
			}
		}
		return mCollectModel;
	}


	@Override
	public List<DBCollectModel> queryByType(int type) {
		List<DBCollectModel> listData = new ArrayList<>();
		try {
			// The whole table is read and filtered here, not in SQL; if this query throws, nothing
			// has been added yet and the empty list is returned.
			List<DBCollectModel> mCollectModel = collectDao.queryForAll();
			for (int i = 0; i < mCollectModel.size(); i++) {
				if (mCollectModel.get(i).getCollectType() == type)
				listData.add(mCollectModel.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listData;
	}
}
