/*
 * Collects 1路 from line detail and opens CollectListActivity_. The test checks that the stored
 * line is listed, that its row reopens line detail, and that a swipe's delete button removes it
 * from the list and from CollectDaoImpl_. A second test stores a line and then a route directly
 * through the DAO. It checks that a list row first bound to the line is rebound to the route after
 * pause and resume. The helpers come from LineDetailActivityTest, whose closeAll also runs after
 * each test here.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.ui.activity.LineDetailActivityTest.icon;
import static com.dratatix.hg.zhidabus.ui.activity.LineDetailActivityTest.lines;
import static com.dratatix.hg.zhidabus.ui.activity.LineDetailActivityTest.open;
import static com.dratatix.hg.zhidabus.ui.activity.LineDetailActivityTest.settle;
import static com.dratatix.hg.zhidabus.ui.activity.LineDetailActivityTest.swipe;
import static com.dratatix.hg.zhidabus.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.CollectLineModel;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.RouteLineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J14 My collections: a line collected in line detail is listed, opens line detail again, and a
 * swipe deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        LineDetailActivityTest.closeAll();
    }

    @Test
    public void aCollectedLineIsListedOpensLineDetailAndIsDeletedBySwipe() throws Exception {
        // A collection is stored when line detail is left, so closeAll has to run before the list
        // is opened.
        open(lines("1路")).get().findViewById(R.id.collectBtn).performClick();
        LineDetailActivityTest.closeAll();
        // Clearing the search list makes the reopened detail depend only on what the collected row
        // hands over.
        DataMemoryInstance.getInstance().searchLineList = null;

        CollectListActivity_ list = Robolectric.buildActivity(CollectListActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectListActivity_.class)).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.collectList);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("1路", text(rows.getChildAt(0), R.id.lineName));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LineDetailActivity_.class.getName(), next.getComponent().getClassName());
        // start() records the controller, so tearDown's closeAll destroys this screen too.
        LineDetailActivity_ reopened = LineDetailActivityTest.start(next).get();
        assertEquals("起点：火车站", text(reopened, R.id.start));
        assertEquals("终点：梧桐湾", text(reopened, R.id.end));
        // Six station rows show that the line was rebuilt from the collection.
        assertEquals(6, ((ListView) reopened.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(R.mipmap.collect_sel, icon(reopened, R.id.collectImg));

        TextView delete = swipe(rows, 0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        settle();
        assertEquals(0, rows.getAdapter().getCount());
        // The delete reaches storage, not only the adapter.
        assertTrue(CollectDaoImpl_.getInstance_(list).queryAll().isEmpty());
    }

    @Test
    public void aRowThatShowedALineShowsARouteWhenReused() throws Exception {
        CollectDaoImpl_ dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        CollectLineModel line = new CollectLineModel();
        line.lineName = "1路";
        // Collect type 22 is the type line detail stores for a line; the route added below uses
        // 11.
        dao.addCollect(new DBCollectModel(null, "", 1, line, 22));
        ActivityController<CollectListActivity_> screen = Robolectric.buildActivity(CollectListActivity_.class).setup();
        settle();
        RouteLineData route = new RouteLineData();
        route.type = "walk";
        route.start = "火车站";
        route.end = "梧桐湾";
        dao.addCollect(new DBCollectModel(route, "", 2, null, 11));
        // Back on the screen, the newer route is first and takes the line's row.
        screen.pause().resume();
        settle();
        // Child 0 was bound to the line before. After the reload it shows the route's start and
        // end joined by an arrow, with the line name hidden.
        View row = screen.get().<ListView>findViewById(R.id.collectList).getChildAt(0);
        assertEquals("火车站→梧桐湾", text(row, R.id.name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.name).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lineName).getVisibility());
    }
}
