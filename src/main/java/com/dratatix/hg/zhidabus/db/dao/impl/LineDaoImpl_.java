/*
 * Builds a LineDaoImpl tied to an Android Context. The private constructor saves the context and
 * calls init_, which gets a DatabaseHelper from OpenHelperManager and requests the DBLineModel Dao
 * from it for the inherited lineDao field. A new object and helper reference come from each
 * getInstance_ call, and rebind gives that reference back before taking a new one.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class LineDaoImpl_
    extends LineDaoImpl
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private LineDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static LineDaoImpl_ getInstance_(Context context) {
        return new LineDaoImpl_(context);
    }

    private void init_() {
        databaseHelper_ = ((DatabaseHelper) OpenHelperManager.getHelper(context_, DatabaseHelper.class));
        try {
            lineDao = databaseHelper_.getDao(DBLineModel.class);
        } catch (SQLException e) {
            // Only logged, so lineDao keeps its old value, which is null on the first init.
            Log.e("LineDaoImpl_", "Could not create DAO lineDao", e);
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
