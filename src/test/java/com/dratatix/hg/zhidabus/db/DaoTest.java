/*
 * Runs the history, news, collection and line DAOs against a SQLite database under Robolectric.
 * Each test gets its DAO from the generated getInstance_ factory with the application context,
 * writes rows through it and checks the queries built on top. The ORMLite helper is cleared before
 * each test, so no helper from an earlier test is reused.
 */
package com.dratatix.hg.zhidabus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.db.dao.HistoryDao;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.db.dao.NewsDao;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.hg.zhidabus.db.dao.impl.HistoryDaoImpl_;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.hg.zhidabus.db.dao.impl.NewsDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.CollectLineModel;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.DBHistoryModel;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.DBNewsModel;
import com.dratatix.hg.zhidabus.model.db.RouteLineData;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The DAOs on a real database, built as the screens build them, through their `_` classes.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void releaseHelper() {
        // OpenHelperManager holds its helper statically across tests; clearing it makes the next
        // DAO get a helper for this test's application.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void historyByKeywordAndNewestFirst() {
        HistoryDao dao = HistoryDaoImpl_.getInstance_(context);
        dao.addHistory(new DBHistoryModel("火车站", 100));
        dao.addHistory(new DBHistoryModel("人民广场", 200));
        DBHistoryModel old = dao.queryByKeyword("火车站");
        // Raising the first entry's createTime from 100 to 300 makes it newer than 人民广场 at 200, so
        // queryAll, which puts the newest first, must now list it first.
        old.setCreateTime(300);
        dao.updateHistory(old);

        List<DBHistoryModel> all = dao.queryAll();
        assertEquals("火车站", all.get(0).getKeyword());
        assertEquals("人民广场", all.get(1).getKeyword());
        // A keyword that was never added gives null, not an exception.
        assertNull(dao.queryByKeyword("汽车站"));
        dao.deleteAll();
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void newsUnreadAndUpdate() {
        NewsDao dao = NewsDaoImpl_.getInstance_(context);
        dao.addNews(new DBNewsModel(1, "a", "first", "2024-04-28 09:00:00", false));
        dao.addNews(new DBNewsModel(2, "b", "second", "2024-04-30 18:00:00", true));
        // Adding newsId 1 a second time must not create a third row; the count below stays 2.
        dao.addNews(new DBNewsModel(1, "a", "again", "2024-04-28 09:00:00", false));

        List<DBNewsModel> all = dao.queryAll();
        assertEquals(2, all.size());
        // News 2, which has both the later time and the higher id, comes first, so index 1 holds
        // news 1, the only unread entry; once it is marked read, hasUnread turns false.
        assertEquals(2, all.get(0).getNewsId());
        assertTrue(dao.hasUnread());
        DBNewsModel first = all.get(1);
        first.setRead(true);
        dao.updateNews(first);
        assertFalse(dao.hasUnread());
    }

    @Test
    public void collectionsByTypeLineNameAndAddress() {
        CollectDao dao = CollectDaoImpl_.getInstance_(context);
        RouteLineData route = new RouteLineData();
        route.start = "火车站";
        route.end = "汽车站";
        route.type = "transit";
        route.title = "1路";
        CollectLineModel line = new CollectLineModel();
        line.lineName = "2路";
        // The last argument is the type that queryByType matches: the route entry carries 11 and
        // the line entry 22, so queryByType(11) finds only the route.
        dao.addCollect(new DBCollectModel(route, "", 1, null, 11));
        dao.addCollect(new DBCollectModel(null, "", 2, line, 22));

        assertEquals(1, dao.queryByType(11).size());
        assertEquals("2路", dao.queryByLineName("2路").getLineDatas().lineName);
        // A line name with no match returns a model with id 0 rather than null, unlike
        // queryByKeyword and queryByBdid.
        assertEquals(0, dao.queryByLineName("3路").getId());
        // A saved plan is found only by all four values together: start, end, type and title.
        DBCollectModel plan = dao.queryByAddress("火车站", "汽车站", "transit", "1路");
        assertEquals("1路", plan.getData().title);
        dao.deleteById(plan.getId());
        assertTrue(dao.queryByType(11).isEmpty());
        // Deleting by id removes only the route entry, and the line entry remains.
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void linesByUuidAndBdid() {
        LineDao dao = LineDaoImpl_.getInstance_(context);
        // Both directions share the same name and uuid, so queryByUuid returns two rows, and only
        // direction or bdid tell them apart.
        for (int direction = 0; direction < 2; direction++) {
            DBLineModel model = new DBLineModel();
            model.name = "BRT1";
            model.uuid = "BRT1";
            model.direction = direction;
            model.bdid = "bd_brt1_" + direction;
            dao.addLine(model);
        }

        assertEquals(2, dao.queryByUuid("BRT1").size());
        assertEquals(1, dao.queryByUuidAndDirection("BRT1", 1).direction);
        assertEquals(0, dao.queryByBdid("bd_brt1_0").direction);
        assertNull(dao.queryByBdid("none"));
    }
}
