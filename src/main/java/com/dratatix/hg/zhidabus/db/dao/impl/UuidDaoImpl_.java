/*
 * Builds a UuidDaoImpl tied to an Android Context. The private constructor keeps the context and
 * runs init_, which fetches a DatabaseHelper from OpenHelperManager and requests the DBUuidModel
 * Dao from it for the inherited uuidDao field. getInstance_ always returns a new object holding
 * its own helper reference, which rebind gives back before fetching again.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.model.db.DBUuidModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class UuidDaoImpl_
    extends UuidDaoImpl
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private UuidDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static UuidDaoImpl_ getInstance_(Context context) {
        return new UuidDaoImpl_(context);
    }

    private void init_() {
        databaseHelper_ = ((DatabaseHelper) OpenHelperManager.getHelper(context_, DatabaseHelper.class));
        try {
            uuidDao = databaseHelper_.getDao(DBUuidModel.class);
        } catch (SQLException e) {
            // Only logged, so uuidDao keeps its old value, which is null on the first init.
            Log.e("UuidDaoImpl_", "Could not create DAO uuidDao", e);
        }
    }

    /**
     * Switches to the new context, gives back the helper it held and fetches the helper and DAO again.
     */
    public void rebind(Context context) {
        context_ = context;
        OpenHelperManager.releaseHelper();
        init_();
    }

}
