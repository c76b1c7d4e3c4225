/*
 * Keeps search history records in the DBHistoryModel table through an ORMLite Dao held in
 * historyDao. Entries are created or updated, listed newest first by create_time, looked up by
 * their word column, or all deleted. Each SQLException is printed and swallowed, so a failed read
 * returns null and a failed write changes nothing.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.db.dao.HistoryDao;
import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class HistoryDaoImpl implements HistoryDao {
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<DBHistoryModel, Integer> historyDao;
	
	@Override
	public void addHistory(DBHistoryModel mHistoryModel) {
		try {
			historyDao.create(mHistoryModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateHistory(DBHistoryModel mHistoryModel) {
		try {
			// ORMLite's update finds the row by the model's id field, so the model must carry the
			// id of a row already stored.
			historyDao.update(mHistoryModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<DBHistoryModel> queryAll() {
		List<DBHistoryModel> mHistoryModels = null;
		try {
			// Descending order puts the newest create_time first; null comes back when the query
			// fails.
			mHistoryModels = historyDao.queryBuilder().orderBy("create_time", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mHistoryModels;
	}
	
	@Override
	public void deleteAll() {
        try {
            historyDao.deleteBuilder().delete();
        } catch (SQLException e) {
             e.printStackTrace();
        }
	}

	@Override
	public DBHistoryModel queryByKeyword(String keyword) {
		DBHistoryModel mHistoryModel = null;
		try {
			// queryForFirst gives the first match or null, so null means either no entry for this
			// word or a failed query.
			mHistoryModel = historyDao.queryBuilder().where().eq("word", keyword).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mHistoryModel;
	}
}
