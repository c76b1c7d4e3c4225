/*
 * SQLite helper for the ORMLite library that creates the history, collection, news, uuid and line
 * tables and rebuilds them whenever the schema version changes.
 */
package com.dratatix.hg.zhidabus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.dratatix.hg.zhidabus.model.db.DBUuidModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    //数据库的名字
    private static final String DATABASE_NAME = "Zhida.db";
    //数据库的版本号
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 只调用一次。创建数据库中的表
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // An SQLException on any table stops the remaining creates and is only printed, so
            // onCreate still returns normally.
            TableUtils.createTable(connectionSource, DBHistoryModel.class);
            TableUtils.createTable(connectionSource, DBCollectModel.class);
            TableUtils.createTable(connectionSource, DBNewsModel.class);
            TableUtils.createTable(connectionSource, DBUuidModel.class);
            TableUtils.createTable(connectionSource, DBLineModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本发生变化时调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i("DatabaseHelper", "onUpgrade oldVersion:" + oldVersion + ",newVersion:" + newVersion);
            // Each drop ignores errors such as a missing table. All history, collections, news,
            // uuid and line rows are lost on every version change.
            TableUtils.dropTable(connectionSource, DBHistoryModel.class, true);
            TableUtils.dropTable(connectionSource, DBCollectModel.class, true);
            TableUtils.dropTable(connectionSource, DBNewsModel.class, true);
            TableUtils.dropTable(connectionSource, DBUuidModel.class, true);
            TableUtils.dropTable(connectionSource, DBLineModel.class, true);
            // Rebuilds the tables through onCreate, so the table list here must match the list in
            // onCreate.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
