package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;
import com.dratatix.hg.zhidabus.ui.itemview.HistoryItemView;
import com.dratatix.hg.zhidabus.ui.itemview.HistoryItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the place search history. The entries are copied, so the caller may reuse or change its
 * list. Every row is a HistoryItemView built by HistoryItemView_.build.
 */
public class HistoryListAdapter extends BaseAdapter {

    Context mContext;

    private List<DBHistoryModel> datas = new ArrayList<>();

    public HistoryListAdapter(Context context, List<DBHistoryModel> data) {
        mContext = context;
        if (data != null) {
            datas.addAll(data);
        }
    }

    /**
     * Replaces the whole list; null empties it.
     */
    public void setDatas(List<DBHistoryModel> data) {
        datas.clear();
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
    public DBHistoryModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemView view;
        if (convertView == null) {
            view = HistoryItemView_.build(mContext);
        } else {
            view = (HistoryItemView) convertView;
        }
        view.bind(getItem(position));
        return view;
    }

}
