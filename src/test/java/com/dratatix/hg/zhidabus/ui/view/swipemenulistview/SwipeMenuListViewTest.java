/*
 * Checks that SwipeMenuListView builds each row's swipe menu from the adapter's view type and
 * reports a tap on an opened menu with its row. TwoTypeAdapter serves four 60 px text rows whose
 * view type alternates 0, 1, 0, 1, and the creator gives each menu a single 90 px item titled by
 * that type. The test swipes row 3 left, expects it open at offset 90, taps its item and expects
 * one report for position 3 with the type-1 title, after which the row is back at offset 0. settle
 * runs 500 ms of main-looper time.
 */
package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Line detail offers 设置提醒 or 取消提醒 by a row's view type, and acts on the menu item tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void rowsGetTheMenuOfTheirViewTypeAndASwipedMenuReportsItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new TwoTypeAdapter());
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Called once per row menu; the title depends only on the view type the menu was
                // built for.
                SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
                item.setTitle(menu.getViewType() == 0 ? "设置提醒" : "取消提醒");
                item.setWidth(90);
                menu.addMenuItem(item);
            }
        });
        final List<String> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(position + " " + menu.getMenuItem(index).getTitle());
                // With false returned here, the test expects the row to close after the tap, which
                // the offset check at the end shows.
                return false;
            }
        });
        activity.setContentView(list);
        settle();

        // All four 60 px rows are laid out as children, so child i is row i, wrapped in a
        // SwipeMenuLayout.
        for (int i = 0; i < 4; i++) {
            SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(i);
            assertEquals(i % 2, row.getMenu().getViewType());
            assertEquals(i % 2 == 0 ? "设置提醒" : "取消提醒", row.getMenu().getMenuItem(0).getTitle());
        }

        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(3);
        // Touches land at the row's vertical centre so the gesture goes to row 3.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, y, 0));
        // The moves go from x 280 down to 100 in 20 px steps, which is 10 moves ending 200 px left
        // of the down point and past the 90 px menu width.
        for (int x = 280; x >= 100; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, y, 0));
        settle();
        assertTrue(row.isOpen());
        // The open offset equals the width given to the menu's single item.
        assertEquals(90, row.getOffset());

        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, clicks.size());
        assertEquals("3 取消提醒", clicks.get(0));
        settle();
        // The extra settle gives the row time to close after the tap.
        assertEquals(0, row.getOffset());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static class TwoTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return "row " + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions are type 0 and odd ones type 1, which the test checks as i % 2.
            return position % 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            // A fixed 60 px height keeps each row short enough that all four are laid out.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            view.setText((String) getItem(position));
            return view;
        }
    }
}
