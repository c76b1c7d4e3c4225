/*
 * Backs a ListView of PoiInfo results, each row an AroundItemView. setDatas replaces the whole
 * list and addDatas appends a further batch; both refresh the list. getView builds a row only when
 * the list offers no recycled one, then binds the position and item to it.
 */
package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.hg.zhidabus.ui.itemview.AroundItemView;
import com.dratatix.hg.zhidabus.ui.itemview.AroundItemView_;

import java.util.ArrayList;
import java.util.List;

public class AroundListAdapter extends BaseAdapter {

    Context mContext;

    private List<PoiInfo> datas = new ArrayList<>();

    public AroundListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Entries are copied into the adapter's own list, so later edits to the caller's list show
     * only after another call.
     */
    public void setDatas(List<PoiInfo> data) {
        datas.clear();
        datas.addAll(data);
        System.out.println("size " + datas.size());
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for entries already present, so the same POI passed twice shows as
     * two rows.
     */
    public void addDatas(List<PoiInfo> data) {
        System.out.println("before add " + datas.size());
        System.out.println("add " + data.size());
        datas.addAll(data);
        System.out.println("after add " + datas.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AroundItemView view = null;
        // A recycled view is cast straight to AroundItemView, which holds as long as this
        // adapter's list only ever receives views built here.
        if (convertView == null) {
            view = AroundItemView_.build(mContext);
        } else {
            view = (AroundItemView) convertView;
        }
        view.bind(position, getItem(position));
        return view;
    }

}
