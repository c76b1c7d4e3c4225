/*
 * Stores DBUuidModel rows and searches them by line_name or line_id through the ORMLite Dao in
 * uuidDao. The queryAll methods match substrings with LIKE, the queryOne methods match exactly and
 * return the first hit, getOne returns the first row of the table, and deleteAll empties it. Each
 * SQLException is printed and swallowed, so a failed read returns null.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.db.dao.UuidDao;
import com.dratatix.hg.zhidabus.model.db.DBUuidModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class UuidDaoImpl implements UuidDao {

	@OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBUuidModel, Integer> uuidDao;

    @Override
    public void addUuid(DBUuidModel mUuidModel) {
        try {
            uuidDao.create(mUuidModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBUuidModel> queryAllByName(String lineName) {
        List<DBUuidModel> mUuidModels = null;
        try {
            // The name is wrapped in %, so any line_name containing it matches, e.g. "1" matches
            // "1", "10" and "21"; a % or _ inside lineName also acts as a wildcard, and a null
            // lineName is turned into the text "null" by the concatenation.
            mUuidModels = uuidDao.queryBuilder().where().like("line_name", "%" + lineName + "%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mUuidModels;
    }

    @Override
	public List<DBUuidModel> queryAllById(String LineId) {
		List<DBUuidModel> mUuidModels = null;
		try {
			// Same substring match on line_id, so a short id can return several rows.
			mUuidModels = uuidDao.queryBuilder().where().like("line_id", "%" + LineId + "%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mUuidModels;
	}

	@Override
	public DBUuidModel queryOneByName(String lineName) {
		DBUuidModel mUuidModel = null;
		try {
			// Exact match only, unlike queryAllByName; with several equal names, the first row
			// returned wins.
			mUuidModel = uuidDao.queryBuilder().where().eq("line_name", lineName).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mUuidModel;
	}

	@Override
    public DBUuidModel queryOneById(String lineId) {
        DBUuidModel mUuidModel = null;
        try {
            // Exact match on line_id; null means no such id or a failed query.
            mUuidModel = uuidDao.queryBuilder().where().eq("line_id", lineId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mUuidModel;
    }

    @Override
	public void deleteAll() {
        try {
            uuidDao.deleteBuilder().delete();
        } catch (SQLException e) {
             e.printStackTrace();
        }
	}

	@Override
	public DBUuidModel getOne() {
		DBUuidModel mUuidModel = null;
		try {
			// There is no where clause and no ordering, so which row comes first is up to the
			// database; null means the table is empty or the query failed.
			mUuidModel = uuidDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mUuidModel;
	}
}
