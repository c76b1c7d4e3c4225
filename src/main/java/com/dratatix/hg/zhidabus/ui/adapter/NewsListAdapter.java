package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.dratatix.hg.zhidabus.ui.itemview.NewsItemView;
import com.dratatix.hg.zhidabus.ui.itemview.NewsItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the news list. The entries are copied, because NewsActivity adds to its list and passes
 * the same list again. Every row is a NewsItemView built by NewsItemView_.build.
 */
public class NewsListAdapter extends BaseAdapter {

    Context mContext;

    private List<DBNewsModel> datas = new ArrayList<>();

    public NewsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list; null empties it.
     */
    public void setDatas(List<DBNewsModel> data) {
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
    public DBNewsModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemView view;
        if (convertView == null) {
            view = NewsItemView_.build(mContext);
        } else {
            view = (NewsItemView) convertView;
        }
        view.bind(getItem(position), position);
        return view;
    }

}
