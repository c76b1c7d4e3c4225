/*
 * Checks LineDetailActivity_ for lines fetched through the app's finder and ModelUtil, with the
 * server clock set by the busserver.now system property. lines() fetches and converts a line,
 * open() places it in DataMemoryInstance.searchLineList, and start() builds the screen and records
 * its controller. closeAll() destroys every recorded screen; a collection is stored only on
 * leaving, so the collect tests depend on it. Row, marker and overlay helpers read the ListView
 * and the BaiduMap, and settle() advances the main looper by 500 ms after actions.
 * CollectListActivityTest reuses these helpers.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.controller.FinderController_;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.CollectDao;
import com.dratatix.hg.zhidabus.db.dao.impl.CollectDaoImpl_;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.finder.ZhidaBusFinder;
import com.dratatix.hg.zhidabus.model.ModelUtil;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLineInfo;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.json.JsonLineStationResult;
import com.dratatix.hg.zhidabus.model.post.PostLineDetailModel;
import com.dratatix.hg.zhidabus.model.post.PostLineModel;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J11 line detail, J12 live buses, J13 alarm by swipe, J14 collect. Lines come from the server
 * through the app's finder and ModelUtil as the search screens get them; the server clock is
 * pinned to 08:00, when buses run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LineDetailActivityTest {

    /**
     * The BRT1 stops in direction 0; direction 1 lists them in reverse.
     */
    static final List<String> BRT1 = Arrays.asList("火车站", "文昌路口", "明珠大道", "科技园", "高新园区", "新港码头");

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Sets the server clock for this test; tearDown clears the property.
        System.setProperty("busserver.now", "2024-05-01T08:00:00");
    }

    @After
    public void tearDown() {
        System.clearProperty("busserver.now");
        // Ending every screen here also ends its polling before the next test.
        closeAll();
    }

    @Test
    public void showsDirectionZeroSwitchesDirectionTogglesTheMapAndOpensAMarkersInfoWindow() throws Exception {
        LineDetailActivity_ a = open(lines("BRT1")).get();
        assertEquals("BRT1路", text(a, R.id.titleName));
        assertEquals("起点：火车站", text(a, R.id.start));
        assertEquals("终点：新港码头", text(a, R.id.end));
        assertEquals("首车：05:30\t\t末车:23:30", text(a, R.id.busTime));
        assertEquals(BRT1, rowNames(a));
        // Markers and the route polyline are added asynchronously, so the test waits for one
        // titled marker per stop and exactly one polyline.
        TestApp.waitFor(() -> stationMarkers(a).equals(BRT1) && count(a, false) == 1);

        Marker stop = marker(a, "明珠大道");
        map(a).performMarkerClick(stop);
        assertEquals("明珠大道", text(map(a).getInfoWindowView(), R.id.stationName));
        // A marker click opens its info window and centres the map on that stop; a map click then
        // closes the window.
        assertEquals(stop.getPosition(), map(a).getMapStatus().target);
        map(a).performMapClick(stop.getPosition());
        assertNull(map(a).getInfoWindowView());

        List<String> back = new ArrayList<>(BRT1);
        Collections.reverse(back);
        a.findViewById(R.id.downline).performClick();
        settle();
        assertEquals("起点：新港码头", text(a, R.id.start));
        // Direction 1 runs five minutes later: the first bus at 05:35 and the last at 23:35.
        assertEquals("首车：05:35\t\t末车:23:35", text(a, R.id.busTime));
        assertEquals(back, rowNames(a));
        TestApp.waitFor(() -> stationMarkers(a).equals(back) && count(a, false) == 1);
        a.findViewById(R.id.upline).performClick();
        assertEquals("起点：火车站", text(a, R.id.start));
        TestApp.waitFor(() -> stationMarkers(a).equals(BRT1));

        View list = a.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("地图", text(a, R.id.modelText));
        a.findViewById(R.id.changeBtn).performClick();
        // changeBtn toggles between the list and the map, and the label text switches with it.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("模拟图", text(a, R.id.modelText));
        a.findViewById(R.id.changeBtn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void showsLiveBusesOfALineInServiceAndOfTheBrtLine() throws Exception {
        LineDetailActivity_ a = open(lines("1路")).get();
        // The 08:00 bus stands at 火车站, the 07:50 one runs to 梧桐湾, the 08:10 one waits.
        TestApp.waitFor(() -> count(a, true) == 2);
        settle();
        // Row 0 carries the bus icon for the bus at the first stop. The running bus shows below
        // row 4 and above row 5.
        assertEquals(R.mipmap.ico_bus, shadowOf(row(a, 0).findViewById(R.id.index).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.bottomBus).getVisibility());
        assertEquals(View.VISIBLE, row(a, 5).findViewById(R.id.topBus).getVisibility());
        // Row details appear on tap. They give the next departure at the first stop and the stops
        // until arrival further on, each with the passing time of the last bus.
        assertEquals("  下一班08:10发车\n  上一班过去08:00", detail(a, 0));
        assertEquals("  即将到站\n  上一班过去07:52", detail(a, 1));
        assertEquals("  1站后到站\n  上一班过去07:54", detail(a, 2));
        map(a).performMarkerClick(marker(a, "人民广场"));
        assertEquals("  1站后到站\n  上一班过去07:54", text(map(a).getInfoWindowView(), R.id.detail));
        // A later poll brings the buses of 08:05.
        System.setProperty("busserver.now", "2024-05-01T08:05:00");
        // Polling picks up the moved clock without reopening the screen.
        TestApp.waitFor(() -> text(row(a, 2), R.id.detail).equals("  下一班08:10发车\n  上一班过去08:04"));
        // The 1路 screen is closed before BRT1 opens, so only one screen polls.
        closeAll();

        // BRT1 is polled with oneBusStation, whose reply is a JsonBusResult.
        System.setProperty("busserver.now", "2024-05-01T08:00:00");
        LineDetailActivity_ b = open(lines("BRT1")).get();
        TestApp.waitFor(() -> count(b, true) == 2);
        settle();
        // BRT1 details use another format: empty at the first stop, and without the leading
        // separator in the info window.
        assertEquals("", detail(b, 0));
        assertEquals(" | 即将到站", detail(b, 1));
        assertEquals(" | 1站后到站", detail(b, 2));
        map(b).performMarkerClick(marker(b, "明珠大道"));
        assertEquals("1站后到站", text(map(b).getInfoWindowView(), R.id.detail));
    }

    @Test
    public void swipingAStationRowSetsAndClearsTheAlarm() throws Exception {
        List<DBLineModel> lines = lines("BRT1");
        LineDetailActivity_ a = open(lines).get();
        Prefs_ prefs = new Prefs_(a);
        // Position 1 is 文昌路口, the second BRT1 stop.
        TextView action = swipe(a.findViewById(R.id.listview), 1);
        assertEquals("设置提醒", action.getText().toString());
        action.performClick();
        settle();
        assertTrue(prefs.isAlarm().get());
        assertEquals("文昌路口", prefs.alarmStation().get());
        assertEquals(lines.get(0).stationList.datas.get(1).latitude,
                Double.longBitsToDouble(prefs.alarmLatitude().get()), 0);
        assertEquals("BRT1", prefs.alarmUuid().get());
        assertEquals("0", prefs.alarmDir().get());
        assertEquals("已设置提醒", text(row(a, 1), R.id.alarm));
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.alarm).getVisibility());

        // The row is now of the alarm type, whose menu cancels.
        action = swipe(a.findViewById(R.id.listview), 1);
        assertEquals("取消提醒", action.getText().toString());
        action.performClick();
        settle();
        assertFalse(prefs.isAlarm().get());
        assertEquals("", prefs.alarmStation().get());
        // Cancelling resets the station to empty and the latitude bits to 0.
        assertEquals(0L, prefs.alarmLatitude().get().longValue());
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.alarm).getVisibility());
    }

    @Test
    public void collectBtnStoresTheLineOnLeavingAndUncollectsItAtOnce() throws Exception {
        CollectDao dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        LineDetailActivity_ a = open(lines("1路")).get();
        a.findViewById(R.id.collectBtn).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.collect_sel, icon(a, R.id.collectImg));
        // The collection is written on leaving, so closeAll comes before the DAO is queried; type
        // 22 and both directions are stored.
        closeAll();
        DBCollectModel saved = dao.queryByLineName("1路");
        assertEquals(22, saved.getCollectType());
        assertEquals(2, saved.getLineDatas().lineDatas.size());

        LineDetailActivity_ again = open(lines("1路")).get();
        assertEquals(R.mipmap.collect_sel, icon(again, R.id.collectImg));
        // Uncollecting is written at once: the DAO is empty while the screen is still open.
        again.findViewById(R.id.collectBtn).performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.sk_collect, icon(again, R.id.collectImg));
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void uncollectingAndCollectingAgainBeforeLeavingKeepsTheLine() throws Exception {
        CollectDao dao = CollectDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        open(lines("1路")).get().findViewById(R.id.collectBtn).performClick();
        closeAll();
        LineDetailActivity_ again = open(lines("1路")).get();
        again.findViewById(R.id.collectBtn).performClick();
        // Uncollecting and then collecting again on the same screen leaves one stored row once the
        // screen closes.
        again.findViewById(R.id.collectBtn).performClick();
        closeAll();
        assertEquals(1, dao.queryAll().size());
    }

    /**
     * A line as the search screens get it: BRT1 by lineInfo (LineFragment), any other by
     * getLineDataByName (MainActivity.searchLine).
     */
    static List<DBLineModel> lines(String name) throws Exception {
        // A one-element array lets the anonymous callback store the reply.
        Object[] reply = new Object[1];
        FinderCallBack callback = new FinderCallBack() {
            @Override
            public void onFindDataCallBack(int type, Object obj) {
                reply[0] = obj;
            }

            @Override
            public void onFailedCallBack(int type, Object obj) {
                throw new AssertionError(String.valueOf(obj));
            }
        };
        ZhidaBusFinder finder = FinderController_.getInstance_(RuntimeEnvironment.getApplication()).getZhidaBusFinder(0);
        // BRT1 comes from lineInfo as a single result. Any other name comes from lineDetail, whose
        // lines are converted one by one.
        if (name.equals("BRT1")) {
            PostLineModel model = new PostLineModel();
            model.v_line_uuid = name;
            finder.getLineInfo(model.toUrl(), callback);
            // Callbacks arrive asynchronously, so waitFor polls until the reply is set.
            TestApp.waitFor(() -> reply[0] != null);
            return ModelUtil.JsonLineToDBLine((JsonLineResult) reply[0]);
        }
        PostLineDetailModel model = new PostLineDetailModel();
        model.name = name;
        finder.getLineDetail(model.toUrl(), callback);
        TestApp.waitFor(() -> reply[0] != null);
        List<DBLineModel> lines = new ArrayList<>();
        for (JsonLineInfo line : ((JsonLineStationResult) reply[0]).responseBody.lines) {
            lines.add(ModelUtil.JsonLineToDBLine(line));
        }
        return lines;
    }

    /** Opens line detail as the search screens do: lines in searchLineList, a plain intent. */
    static ActivityController<LineDetailActivity_> open(List<DBLineModel> lines) {
        DataMemoryInstance.getInstance().searchLineList = lines;
        return start(new Intent(RuntimeEnvironment.getApplication(), LineDetailActivity_.class));
    }

    /**
     * This list is static, so controllers stay listed until closeAll clears them, including those
     * that CollectListActivityTest starts.
     */
    private static final List<ActivityController<LineDetailActivity_>> OPENED = new ArrayList<>();

    /** Starts line detail from the intent a screen sent; closeAll ends it and its polling. */
    static ActivityController<LineDetailActivity_> start(Intent intent) {
        ActivityController<LineDetailActivity_> c = Robolectric.buildActivity(LineDetailActivity_.class, intent).setup();
        OPENED.add(c);
        settle();
        return c;
    }

    static void closeAll() {
        for (ActivityController<LineDetailActivity_> c : OPENED) {
            // Screens that the test already destroyed are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    static void settle() {
        // Advances the main looper clock by 500 ms, running everything due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }



    static int icon(Activity a, int id) {
        // Returns the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.listview);
        // ListView children exist only for laid-out rows, so the position is shifted by the first
        // visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static List<String> rowNames(Activity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount(); i++) {
            names.add(text(row(a, i), R.id.name));
        }
        return names;
    }

    /** The detail text a row shows once tapped. */
    static String detail(Activity a, int position) {
        ((ListView) a.findViewById(R.id.listview)).performItemClick(row(a, position), position, position);
        settle();
        return text(row(a, position), R.id.detail);
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    static List<String> stationMarkers(Activity a) {
        List<String> titles = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getTitle() != null) {
                titles.add(((Marker) o).getTitle());
            }
        }
        return titles;
    }

    /** Bus markers (the untitled ones), or else route lines, on the map. */
    static int count(Activity a, boolean buses) {
        int n = 0;
        for (Overlay o : map(a).getOverlays()) {
            // With buses set, untitled markers are counted; otherwise polylines are counted.
            if (buses ? o instanceof Marker && ((Marker) o).getTitle() == null : o instanceof Polyline) {
                n++;
            }
        }
        return n;
    }

    static Marker marker(Activity a, String title) {
        for (Overlay o : map(a).getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        // A missing marker fails the test, naming the title.
        throw new AssertionError("no marker " + title);
    }

    /** Swipes a row of a SwipeMenuListView to the left and returns the button of its menu. */
    static TextView swipe(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 300, makes ten moves of 20 px from 280 to 100, and lifts at
        // 100: a 200 px swipe to the left through the row's middle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 100; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
        settle();
        // After settle the menu is open; the row's second child holds the menu, and the menu's
        // first child is the button.
        return (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }
}
