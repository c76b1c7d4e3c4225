package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.ui.itemview.StationItemView;
import com.dratatix.hg.zhidabus.ui.itemview.StationItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a list of stations. The entries are copied into the adapter's own list, because callers
 * keep appending to the lists they pass. Every row is a StationItemView built by
 * StationItemView_.build.
 */
public class StationListAdapter extends BaseAdapter {

    Context mContext;

    private List<DBStationModel> datas = new ArrayList<>();

    public StationListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list; null empties it.
     */
    public void setDatas(List<DBStationModel> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries, so successive pages accumulate.
     */
    public void addDatas(List<DBStationModel> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DBStationModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StationItemView view;
        if (convertView == null) {
            view = StationItemView_.build(mContext);
        } else {
            view = (StationItemView) convertView;
        }
        view.bind(position, getItem(position));
        return view;
    }

}
