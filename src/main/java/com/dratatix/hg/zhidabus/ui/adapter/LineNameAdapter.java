package com.dratatix.hg.zhidabus.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Backs the line-name suggestions, one name per row. The caller's list is kept by reference:
 * change it, then call notifyDataSetChanged.
 */
public class LineNameAdapter extends ArrayAdapter<String> {

    public LineNameAdapter(Context context, List<String> datas) {
        super(context, android.R.layout.simple_list_item_1, datas);
    }

}
