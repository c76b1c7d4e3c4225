/*
 * Creates the adapter through getInstance_ and gives it a Prefs_ for the supplied context. rebind
 * swaps that context and rebuilds prefs.
 */
package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;

import com.dratatix.hg.zhidabus.util.Prefs_;

public final class LineStationListAdapter_ extends LineStationListAdapter {
    private Context context_;

    private LineStationListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static LineStationListAdapter_ getInstance_(Context context) {
        return new LineStationListAdapter_(context);
    }

    private void init_() {
        prefs = new Prefs_(context_);
    }

    /**
     * Only context_ and prefs change here; mContext, which builds the rows, keeps the context
     * first passed.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
