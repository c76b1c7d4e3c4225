/*
 * Builds a NewsDaoImpl tied to an Android Context. The private constructor keeps the context and
 * calls init_, which takes a DatabaseHelper from OpenHelperManager and asks it for the DBNewsModel
 * Dao to set the inherited newsDao field. Every getInstance_ call creates a new object with its
 * own helper reference, and rebind releases that before taking another.
 */
package com.dratatix.hg.zhidabus.db.dao.impl;

import android.content.Context;
import android.util.Log;

import com.dratatix.hg.zhidabus.db.DatabaseHelper;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class NewsDaoImpl_
    extends NewsDaoImpl
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private NewsDaoImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsDaoImpl_ getInstance_(Context context) {
        return new NewsDaoImpl_(context);
    }

    private void init_() {
        databaseHelper_ = ((DatabaseHelper) OpenHelperManager.getHelper(context_, DatabaseHelper.class));
        try {
            newsDao = databaseHelper_.getDao(DBNewsModel.class);
        } catch (SQLException e) {
            // Only logged, so newsDao keeps its old value, which is null on the first init.
            Log.e("NewsDaoImpl_", "Could not create DAO newsDao", e);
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
