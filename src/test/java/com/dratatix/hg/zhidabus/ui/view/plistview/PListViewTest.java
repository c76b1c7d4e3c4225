/*
 * Exercises PListView in a bare activity. setUp gives it a three-row ArrayAdapter, enables
 * pull-to-load and records every refresh, load-more and item click in calls. The test checks the
 * header height around startRefresh and onLoadFinish, a downward drag and two footer taps, then
 * item clicks at the header, the first row and the footer. settle runs 100 ms of main-looper time
 * so posted work ends before each assertion.
 */
package com.dratatix.hg.zhidabus.ui.view.plistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screens page their data through onRefresh and onLoadMore, and count their rows from 1.
 */
@RunWith(RobolectricTestRunner.class)
public class PListViewTest {

    /**
     * One ordered log shared by both listeners, so a single assertion checks the order across
     * them.
     */
    private final List<String> calls = new ArrayList<>();

    private PListView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setPullLoadEnable(true);
        list.setPListViewListener(new PListView.PListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                calls.add(position + ":" + parent.getAdapter().getItem(position));
            }
        });
        activity.setContentView(list);
        settle();
    }

    @Test
    public void refreshLoadMoreAndRowClicks() {
        // Child 0 is the header, which starts collapsed at height 0.
        View header = list.getChildAt(0);
        assertEquals(0, header.getHeight());
        // startRefresh opens the header and logs the first "refresh"; onLoadFinish then collapses
        // it back to 0.
        list.startRefresh();
        settle();
        assertTrue(header.getHeight() > 0);
        list.onLoadFinish();
        settle();
        assertEquals(0, header.getHeight());
        // The drag logs the second "refresh"; the first footer tap logs "more", and the second tap
        // logs nothing because loading is still under way.
        dragDown(300);
        list.onLoadFinish();
        settle();
        // The footer is the last child, and its first child takes the load-more tap.
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        footer.getChildAt(0).performClick();
        // A second tap while loading asks for nothing more.
        footer.getChildAt(0).performClick();
        assertEquals(Arrays.asList("refresh", "refresh", "more"), calls);

        calls.clear();
        // Position 0 is the header and reports nothing, as does the footer; position 1 is adapter
        // row "a" and reports "1:a", so rows count from 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(footer, list.getCount() - 1, 0);
        assertEquals(Arrays.asList("1:a"), calls);
    }

    private void dragDown(int distance) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // For a distance of 300, the moves run from y 20 to 320 in 20 px steps, which is 16 moves
        // after the down at y 20.
        for (int y = 20; y <= 20 + distance; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 20 + distance, 0));
    }

    private void settle() {
        // Each call advances the looper clock by 100 ms, running anything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
