/*
 * Tests the news list and the detail screen against seeded storage and the test server. Each test
 * opens NewsActivity_ and counts rows through rows(), which idles briefly and drops the header and
 * footer from the PListView count. News stored through NewsDaoImpl_ before opening appear on the
 * first page. News from the server arrive on first open or on a refresh and are awaited with
 * waitFor. After a tap, the unread flag view and the DAO's isRead state must agree.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.db.dao.NewsDao;
import com.dratatix.hg.zhidabus.db.dao.impl.NewsDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.dratatix.hg.zhidabus.ui.view.plistview.PListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J29 news list and detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    private static NewsActivity_ open() {
        // Builds the activity from the generated intent builder, so it starts with a real intent
        // instead of a default one.
        return Robolectric.buildActivity(NewsActivity_.class,
                NewsActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
    }

    /** News rows shown, without the header and footer. */
    private static int rows(PListView plv) {
        // Idling 100 ms first lets posted adapter updates land; a getCount of 6, for example,
        // means 4 news rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return plv.getCount() - 2;
    }

    @Test
    public void newsAreFetchedListedUnreadAndATapOpensOneAndMarksItRead() throws Exception {
        NewsActivity_ a = open();
        PListView plv = a.findViewById(R.id.plv);
        // With nothing stored, opening fetches news, and waitFor polls until all four rows are in.
        // Child 0 is the header, so news i sits at child i.
        TestApp.waitFor(() -> rows(plv) == 4);
        String[] titles = {"文明乘车倡议", "BRT1延长运营时间", "五一假期公交运营安排", "3路线路调整通知"};
        for (int i = 1; i <= 4; i++) {
            assertEquals(titles[i - 1], plv.getChildAt(i).<TextView>findViewById(R.id.newsTitle).getText().toString());
            assertEquals(View.VISIBLE, plv.getChildAt(i).findViewById(R.id.flag).getVisibility());
        }

        // Tapping the first news row starts the detail screen and marks that news read. The list
        // shows the change after the idle in rows().
        plv.performItemClick(plv.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        NewsDetailActivity_ detail = Robolectric.buildActivity(NewsDetailActivity_.class, next).setup().get();
        assertEquals("请乘客先下后上、主动让座，共同营造文明有序的乘车环境。",
                detail.<TextView>findViewById(R.id.detail).getText().toString());
        rows(plv);
        assertEquals(View.GONE, plv.getChildAt(1).findViewById(R.id.flag).getVisibility());
        assertEquals(View.VISIBLE, plv.getChildAt(2).findViewById(R.id.flag).getVisibility());
        // Checks the stored record as well as the flag view, so the read state must have been
        // written through the DAO.
        assertTrue(NewsDaoImpl_.getInstance_(a).queryAll().get(0).isRead());
    }

    @Test
    public void storedNewsAreListedAndARefreshFetchesNewerOnes() throws Exception {
        NewsDao dao = NewsDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        // Both seeded news are stored as already read (last argument true), so their flags stay
        // hidden.
        dao.addNews(new DBNewsModel(1, "3路线路调整通知", "", "2024-04-28 09:00:00", true));
        dao.addNews(new DBNewsModel(2, "五一假期公交运营安排", "", "2024-04-30 18:00:00", true));
        NewsActivity_ a = open();
        PListView plv = a.findViewById(R.id.plv);
        assertEquals(2, rows(plv));
        // startRefresh fetches from the server. The two new news are unread and sort above the
        // stored ones, giving flags VISIBLE, VISIBLE, GONE, GONE.
        plv.startRefresh();
        TestApp.waitFor(() -> rows(plv) == 4);
        int[] flags = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 1; i <= 4; i++) {
            assertEquals(flags[i - 1], plv.getChildAt(i).findViewById(R.id.flag).getVisibility());
        }
        assertEquals("文明乘车倡议", plv.getChildAt(1).<TextView>findViewById(R.id.newsTitle).getText().toString());
    }

    @Test
    public void storedNewsAreListedTenAtATime() throws Exception {
        NewsDao dao = NewsDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        // Twelve stored news with ids 101 to 112 share one timestamp. The first page shows 10 of
        // them, with 消息112 on top.
        for (int id = 101; id <= 112; id++) {
            dao.addNews(new DBNewsModel(id, "消息" + id, "内容" + id, "2024-05-01 08:00:00", true));
        }
        NewsActivity_ a = open();
        PListView plv = a.findViewById(R.id.plv);
        assertEquals(10, rows(plv));
        assertEquals("消息112", plv.getChildAt(1).<TextView>findViewById(R.id.newsTitle).getText().toString());
        plv.performItemClick(plv.getChildAt(1), 1, 1);
        // Tapping a row does not change the page size.
        assertEquals(10, rows(plv));
        // The footer is the adapter's last item, and its first child is the load-more control. The
        // first click adds the remaining 2 (12 rows); the second finds nothing left and shows the
        // all-loaded toast.
        View more = ((ViewGroup) plv.getAdapter().getView(plv.getCount() - 1, null, plv)).getChildAt(0);
        more.performClick();
        assertEquals(12, rows(plv));
        more.performClick();
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
    }
}
