package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by swiping one row to the left. SwipeMenuListView makes one per row, sets
 * the row's view type on it and hands it to the SwipeMenuCreator to fill.
 */
public class SwipeMenu {

    private final Context mContext;

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    /**
     * The adapter's view type of the row this menu belongs to.
     */
    public int getViewType() {
        return mViewType;
    }

    void setViewType(int viewType) {
        mViewType = viewType;
    }
}
