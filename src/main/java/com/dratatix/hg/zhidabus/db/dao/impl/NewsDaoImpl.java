/*
 * Saves news items in the DBNewsModel table and reads them back through the ORMLite Dao in
 * newsDao. queryAll sorts by news_id descending, updateNews writes a changed model back, and
 * hasUnread asks whether any row has is_read false. Each SQLException is printed and swallowed.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.db.dao.NewsDao;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class NewsDaoImpl implements NewsDao {

	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<DBNewsModel, Integer> newsDao;
	
	@Override
	public void addNews(DBNewsModel mNewsModel) {
		try {
			newsDao.create(mNewsModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<DBNewsModel> queryAll() {
		List<DBNewsModel> mModels = null;
		try {
			// Highest news_id first; null is returned if the query fails.
			mModels = newsDao.queryBuilder().orderBy("news_id", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mModels;
	}

	@Override
	public void updateNews(DBNewsModel mNewsModel) {
		try {
			newsDao.update(mNewsModel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean hasUnread() {
		DBNewsModel mNewsModel = null;
		try {
			// One row is enough to answer yes or no; a failed query leaves the model null, so it
			// counts as no unread news.
			mNewsModel = newsDao.queryBuilder().where().eq("is_read", false).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mNewsModel != null;
	}

}
