/*
 * Turns place search results into list rows and reuses row views as the list scrolls. The caller
 * owns the list; after changing it, call notifyDataSetChanged.
 */
package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.hg.zhidabus.ui.itemview.LocationItemView;
import com.dratatix.hg.zhidabus.ui.itemview.LocationItemView_;

import java.util.List;

/**
 * Backs the places a keyword search found. The caller's list is kept by reference. Every row is a
 * LocationItemView built by LocationItemView_.build.
 */
public class LocationListAdapter extends BaseAdapter {

    Context mContext;

    private List<PoiInfo> datas;

    public LocationListAdapter(Context context, List<PoiInfo> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the adapter can be set before any search result arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItemView view;
        // A new row view is built only when the list has none to recycle.
        if (convertView == null) {
            view = LocationItemView_.build(mContext);
        } else {
            view = (LocationItemView) convertView;
        }
        // Bind on every call, because a recycled view still shows the place it held before.
        view.bind(getItem(position));
        return view;
    }

}
