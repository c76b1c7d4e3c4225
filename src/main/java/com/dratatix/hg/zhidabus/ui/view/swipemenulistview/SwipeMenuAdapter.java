package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the adapter given to SwipeMenuListView. Everything but getView is the wrapped adapter's,
 * so getItem still returns the row's model. getView puts each row in a SwipeMenuLayout with the
 * menu made for the row's view type.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter mAdapter;

    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        mAdapter = adapter;
        mListView = listView;
    }

    /**
     * A recycled row is reused with its menu while that menu is of the row's view type and made
     * by the current creator; otherwise the menu is made again. A row that now shows another
     * position is closed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = mAdapter.getItemViewType(position);
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            if (layout.getPosition() != position) {
                layout.closeMenu(false);
            }
            layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
            if (layout.getMenu().getViewType() != viewType || layout.getMenuCreator() != mListView.getMenuCreator()) {
                layout.setMenuView(createMenuView(viewType), mListView.getMenuCreator());
            }
        } else {
            View content = mAdapter.getView(position, null, parent);
            layout = new SwipeMenuLayout(content, createMenuView(viewType), mListView.getMenuCreator());
        }
        layout.setPosition(position);
        return layout;
    }

    private SwipeMenuView createMenuView(int viewType) {
        SwipeMenu menu = new SwipeMenu(mListView.getContext());
        menu.setViewType(viewType);
        if (mListView.getMenuCreator() != null) {
            mListView.getMenuCreator().create(menu);
        }
        return new SwipeMenuView(menu, mListView);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
