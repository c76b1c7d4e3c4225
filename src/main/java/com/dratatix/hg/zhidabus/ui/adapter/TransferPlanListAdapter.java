package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.hg.zhidabus.ui.itemview.TransferPlanItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows pair nameList and descList by index. descList must be at least as long as nameList, because
 * the row count comes from nameList alone.
 */
public class TransferPlanListAdapter extends BaseAdapter {

    Context mContext;

    private List<String> nameList = new ArrayList<>();

    private List<String> descList = new ArrayList<>();

    private int time;
    private int distance;
    private int station;

    boolean flag = false;

    /**
     * Tags are off in this form: flag stays false, so time, distance and station are never read.
     */
    public TransferPlanListAdapter(Context context, List<String> nameList, List<String> descList) {
        mContext = context;
        this.nameList = nameList;
        this.descList = descList;
    }

    /**
     * time, distance and station are row indices that receive their tag. When indices coincide,
     * one row gets several tags.
     */
    public TransferPlanListAdapter(Context context, List<String> nameList, List<String> descList, int time, int distance, int station) {
        mContext = context;
        this.nameList = nameList;
        this.descList = descList;
        this.time = time;
        this.distance = distance;
        this.station = station;
        flag = true;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so rows cannot be read back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferPlanItemView view = null;
        if (convertView == null) {
            view = TransferPlanItemView_.build(mContext);
        } else {
            view = (TransferPlanItemView) convertView;
        }
        view.bind(position, nameList.get(position), descList.get(position));
        if (flag) {
            if (position == time) {
                view.setTimeTag();
            }
            if (position == distance) {
                view.setWalkTag();
            }
            if (position == station) {
                view.setStationTag();
            }
        }
        return view;
    }

}
