package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.ui.itemview.CollectItemView;
import com.dratatix.hg.zhidabus.ui.itemview.CollectItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the list of saved lines and transfer plans. Every row is a CollectItemView built by
 * CollectItemView_.build.
 */
public class CollectListAdapter extends BaseAdapter {

    Context mContext;

    private List<DBCollectModel> datas = new ArrayList<>();

    public CollectListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list. null, as CollectDao.queryAll returns on a database error, empties
     * it.
     */
    public void setDatas(List<DBCollectModel> data) {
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
    public DBCollectModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectItemView view;
        if (convertView == null) {
            view = CollectItemView_.build(mContext);
        } else {
            view = (CollectItemView) convertView;
        }
        view.bind(getItem(position));
        return view;
    }

}
