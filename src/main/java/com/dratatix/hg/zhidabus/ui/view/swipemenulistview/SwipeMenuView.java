/*
 * Lays out a menu's items as a horizontal row of TextView buttons, one per item in list order,
 * each remembering its index. A tap is passed to the owning SwipeMenuListView along with the
 * SwipeMenuLayout that holds this view, so the list can look up the row's adapter position.
 */
package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The buttons of one SwipeMenu side by side. A tap on a button goes to the list with the button's
 * index.
 */
class SwipeMenuView extends LinearLayout {

    private final SwipeMenu mMenu;

    private final SwipeMenuListView mListView;

    SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        mMenu = menu;
        mListView = listView;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem(items.get(i), i);
        }
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    private void addItem(SwipeMenuItem item, final int index) {
        TextView button = new TextView(getContext());
        // A width of 0 or less falls back to WRAP_CONTENT, so the button is as wide as its title.
        // The height always fills the row.
        int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        button.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setGravity(Gravity.CENTER);
        button.setBackground(item.getBackground());
        button.setText(item.getTitle());
        button.setTextSize(item.getTitleSize());
        button.setTextColor(item.getTitleColor());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is read at click time, not stored. If this view is not inside a
                // SwipeMenuLayout, the tap is ignored.
                ViewParent parent = getParent();
                if (parent instanceof SwipeMenuLayout) {
                    mListView.onMenuItemClick((SwipeMenuLayout) parent, mMenu, index);
                }
            }
        });
        addView(button);
    }
}
