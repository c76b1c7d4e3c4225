package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.ui.itemview.LineItemView;
import com.dratatix.hg.zhidabus.ui.itemview.LineItemView_;

import java.util.List;

/**
 * Backs the lines through one station. The caller's list is kept by reference, so later changes
 * to it show after notifyDataSetChanged; a null list shows no rows. styleId picks the palette of
 * every row. Every row is a LineItemView built by LineItemView_.build.
 */
public class LineListAdapter extends BaseAdapter {

    Context mContext;

    private List<LineModel> datas;

    private int styleId;

    public LineListAdapter(Context context, List<LineModel> datas, int styleId) {
        mContext = context;
        this.datas = datas;
        this.styleId = styleId;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public LineModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineItemView view;
        if (convertView == null) {
            view = LineItemView_.build(mContext);
        } else {
            view = (LineItemView) convertView;
        }
        view.bind(styleId, position, getItem(position));
        return view;
    }

}
