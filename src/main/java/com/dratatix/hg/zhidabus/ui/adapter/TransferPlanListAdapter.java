/*
 * Lists transfer plans from two parallel string lists, with the name and description of a plan at
 * the same index. The six-argument constructor also marks the rows that are best by time, walking
 * distance or number of stations with a tag. getItem returns null, so callers work from the
 * position.
 */
package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.ui.itemview.TransferPlanItemView;
import com.dratatix.hg.zhidabus.ui.itemview.TransferPlanItemView_;

import java.util.ArrayList;
import java.util.List;

public class TransferPlanListAdapter extends BaseAdapter {

    Context mContext;

    /**
     * Both lists are kept by reference. descList must hold at least as many entries as nameList,
     * because getCount uses nameList alone while getView indexes both.
     */
    private List<String> nameList = new ArrayList<>();

    private List<String> descList = new ArrayList<>();

    private int timeIndex;
    private int distanceIndex;
    private int stationIndex;

    boolean showTags = false;

    /**
     * Tags are off in this form: showTags stays false, so the three tag indices are never read.
     */
    public TransferPlanListAdapter(Context context, List<String> nameList, List<String> descList) {
        mContext = context;
        this.nameList = nameList;
        this.descList = descList;
    }

    /**
     * The three indices are rows that receive their tag. When indices coincide,
     * one row gets several tags.
     */
    public TransferPlanListAdapter(Context context, List<String> nameList, List<String> descList, int timeIndex, int distanceIndex, int stationIndex) {
        mContext = context;
        this.nameList = nameList;
        this.descList = descList;
        this.timeIndex = timeIndex;
        this.distanceIndex = distanceIndex;
        this.stationIndex = stationIndex;
        showTags = true;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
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
        // Example: timeIndex 0, distanceIndex 2 and stationIndex 0 give row 0 the time and station
        // tags and row 2 the walk tag, while other rows get none.
        if (showTags) {
            if (position == timeIndex) {
                view.setTimeTag();
            }
            if (position == distanceIndex) {
                view.setWalkTag();
            }
            if (position == stationIndex) {
                view.setStationTag();
            }
        }
        return view;
    }

}
