/*
 * Exercises the station list screen in two modes. The nearby mode is opened from the station tab
 * and paged by search radius, with load-more and pull-to-refresh. The search mode lists stations
 * by name, and each row is checked against the lines the server knows. Both tests read
 * DataMemoryInstance, the shared singleton where the list screen leaves the lines of the chosen
 * station.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.ui.view.plistview.PListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J17 nearby station list, opened from the station tab's right button.
 */
@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void nearbyStationsPageByRadiusRefreshAndOpenStationDetail() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.station).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The station fragment is reached through MainActivity's static field; its right button
        // opens the nearby list.
        MainActivity.stationFragment.getView().findViewById(R.id.rightBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StationListActivity_.class.getName(), intent.getComponent().getClassName());

        StationListActivity_ list = Robolectric.buildActivity(StationListActivity_.class, intent).setup().get();
        assertEquals("附近站点", list.titleName.getText().toString());
        PListView view = list.stationList;
        // Page 1: the 11 stations within 1 km, nearest first.
        TestApp.waitFor(() -> list.adapter.getCount() == 11);
        assertEquals("市政府", list.datas.get(0).name);
        // Load more: page 2 asks for 2 km and replaces the rows.
        ViewGroup footer = (ViewGroup) view.getAdapter().getView(view.getCount() - 1, null, view);
        footer.getChildAt(0).performClick();
        TestApp.waitFor(() -> list.adapter.getCount() == 20);
        // Pull to refresh: back to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drags from y=20 down to y=320 in steps of 20 px, all stamped with the same time. The
        // pull is far enough to trigger a refresh, which brings back the 11 rows of page 1.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 320; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 320, 0));
        TestApp.waitFor(() -> list.adapter.getCount() == 11);

        // Row 5 (rows count from 1) is 人民广场, on 1路 and 2路.
        view.performItemClick(view.getChildAt(5), 5, 5);
        TestApp.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StationDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("人民广场", next.getStringExtra("title"));
        // The detail intent carries the station name as its title and a styleId of 4.
        assertEquals(4, next.getIntExtra("styleId", -1));
        List<String> lines = new ArrayList<>();
        // The chosen station's lines are flattened to "name:detail" strings so both lines and both
        // directions are compared in one assertion.
        for (LineModel l : DataMemoryInstance.getInstance().lineList) {
            lines.add(l.name + ":" + l.detail);
        }
        assertEquals(Arrays.asList("1路:火车站-梧桐湾\n梧桐湾-火车站", "2路:大学城-杏林小区\n杏林小区-大学城"), lines);
    }

    @Test
    public void searchedStationOpensWithTheLinesTheServerKnowsOrShowsNotFound() throws Exception {
        // Two search results share a name but list different lines: 1路 and 9路 on one, only 9路 on
        // the other.
        DBStationModel known = new DBStationModel(), unknown = new DBStationModel();
        known.name = unknown.name = "人民广场";
        known.lineNames = "1路,9路";
        unknown.lineNames = "9路";
        DataMemoryInstance.getInstance().searchStationList = new ArrayList<>(Arrays.asList(known, unknown));
        StationListActivity_ list = Robolectric.buildActivity(StationListActivity_.class,
                StationListActivity_.intent(RuntimeEnvironment.getApplication()).title("人民广场").get()).setup().get();

        // The row listing only 9路 finds nothing: the not-found toast appears and the progress
        // dialog is closed.
        list.normalList.performItemClick(null, 1, 1);
        TestApp.waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.progressDialog.isShowing());
        // The row listing 1路 and 9路 opens the detail screen with just 1路 stored, so the line the
        // server does not know is dropped.
        list.normalList.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(1, DataMemoryInstance.getInstance().lineList.size());
        assertEquals("1路", DataMemoryInstance.getInstance().lineList.get(0).name);
    }
}
