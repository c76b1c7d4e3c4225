/*
 * Follows a transfer plan from the transfer tab to its detail screen, its map and the collections
 * list. openFirstTransitPlan picks an end point through a faked activity result, searches, and
 * opens the first plan. transitLeg finds the bus leg among the detail screen's steps. The first
 * test fakes the clock by replacing the default time zone, and tearDown restores the zone saved in
 * ZONE.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.TestApp.text;
import static com.dratatix.hg.zhidabus.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ui.view.TransitStationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * J21 transfer detail and its map, J22 collect a transfer plan.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferDetailActivityTest {

    /**
     * Captured when the class loads, before any test changes the default zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void transitDetailListsTheStopsOfItsBusLegAndShowsTheRouteOnTheMap() {
        // a clock at 23:45, after the 1路 last run (23:30): the plan is flagged as stopped
        long day = 24 * 3600 * 1000L;
        // The offset is 23:45 of the day minus the current UTC time of day, both in ms, taken
        // modulo one day. At 10:00 UTC this is (85500000 − 36000000) % 86400000 = 49500000 ms, or
        // +13:45, so local time reads 23:45. At 23:50 UTC it is −300000, which gives 23:45 as
        // well. The value fits in an int because its size is below one day.
        TimeZone.setDefault(new SimpleTimeZone((int) (((23 * 60 + 45) * 60000L - System.currentTimeMillis() % day) % day), "T"));
        ActivityController<TransferDetailActivity_> detail = openFirstTransitPlan();
        TransferDetailActivity_ screen = detail.get();
        TransitStationView leg = transitLeg(screen);
        assertEquals("市政府 上车", text(leg, R.id.startStation));
        assertEquals("梧桐湾 下车", text(leg, R.id.endStation));
        assertEquals("4站", text(leg, R.id.stationNum));
        ViewGroup stops = leg.findViewById(R.id.stationsLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stops.getChildCount(); i++) {
            names.add(((TextView) stops.getChildAt(i)).getText().toString());
        }
        assertEquals("[人民广场, 中心医院, 汽车客运站]", names.toString());
        // Tapping the stop count expands the intermediate stops. The stop flag is shown because
        // the plan runs after the last bus.
        leg.findViewById(R.id.stationNum).performClick();
        assertEquals(View.VISIBLE, stops.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stopFlag).getVisibility());
        // a bus line search that fails leaves the plan as it is
        BusLineSearch failed = BusLineSearch.newInstance();
        failed.setOnGetBusLineSearchResultListener(screen);
        failed.searchBusLine(new BusLineSearchOption().uid("none"));
        idle();
        assertEquals(3, stops.getChildCount());

        assertEquals("地图", text(screen, R.id.rightBtn));
        screen.findViewById(R.id.rightBtn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity_.class.getName(), next.getComponent().getClassName());
        MapActivity_ map = Robolectric.buildActivity(MapActivity_.class, next).setup().get();
        idle();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        int lines = 0;
        List<String> marks = new ArrayList<>();
        // Polylines are counted; every other overlay is read as a Marker and recorded by its
        // position.
        for (Overlay o : baiduMap.getOverlays()) {
            if (o instanceof Polyline) {
                lines++;
            } else {
                marks.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
            }
        }
        assertEquals(3, lines);
        // each step's start (own position, boarding stop, alighting stop), then start and end
        assertEquals("[30.455,114.876, 30.4556,114.8768, 30.4668,114.8985, 30.455,114.876, 30.4665,114.899]",
                marks.toString());
    }

    @Test
    public void collectedPlanShowsInMyCollectionsAndCanBeUncollected() {
        ActivityController<TransferDetailActivity_> detail = openFirstTransitPlan();
        // Collecting the plan shows 已收藏. The detail screen is then destroyed before the
        // collections are opened.
        detail.get().findViewById(R.id.collectBtn).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        detail.pause().stop().destroy();

        // The back key takes the main screen off the transfer tab so the home shortcut myCollect
        // can be tapped.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();
        main.findViewById(R.id.myCollect).performClick();
        ActivityController<CollectListActivity_> collects = Robolectric.buildActivity(CollectListActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = collects.get().findViewById(R.id.collectList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row names the plan by its start address and end name, joined by an arrow.
        assertEquals("湖北省黄冈市黄州区政和路18号→梅园", text(row, R.id.name));
        assertEquals("1路", text(row, R.id.line));
        list.performItemClick(row, 0, 0);

        ActivityController<CollectDetailActivity_> saved = Robolectric.buildActivity(CollectDetailActivity_.class,
                shadowOf(collects.get()).getNextStartedActivity()).setup();
        // The saved plan's name ends with a space after the line name.
        assertEquals("1路 ", text(saved.get(), R.id.planName));
        TransitStationView leg = transitLeg(saved.get());
        assertEquals("市政府 上车", text(leg, R.id.startStation));
        assertEquals(3, ((ViewGroup) leg.findViewById(R.id.stationsLayout)).getChildCount());
        // Uncollecting shows 已取消. Pausing and resuming the list makes it reload, and it then has
        // no rows.
        saved.get().findViewById(R.id.collectBtn).performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        saved.pause();
        collects.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Opens the transfer tab, sets the end point to 梅园 by handing the main screen a result for the
     * picker it started, searches, and opens the first plan's detail screen.
     */
    private ActivityController<TransferDetailActivity_> openFirstTransitPlan() {
        main.findViewById(R.id.transfer).performClick();
        idle();
        View transfer = MainActivity.transferFragment.getView();
        transfer.findViewById(R.id.endText).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "梅园").putExtra("latitude", 30.4665).putExtra("longitude", 114.899));
        transfer.findViewById(R.id.rightBtn).performClick();
        idle();
        TransferPlanActivity_ plans = Robolectric.buildActivity(TransferPlanActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = plans.findViewById(R.id.planList);
        // waitFor declares InterruptedException, which this helper does not throw on, so the
        // exception is rethrown as an AssertionError.
        try {
            TestApp.waitFor(() -> list.getAdapter() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(plans).getNextStartedActivity();
        ActivityController<TransferDetailActivity_> detail = Robolectric.buildActivity(TransferDetailActivity_.class, next).setup();
        idle();
        return detail;
    }

    /**
     * Returns the first TransitStationView among the detail layout's children, and fails the test
     * if there is none.
     */
    private static TransitStationView transitLeg(Activity screen) {
        ViewGroup steps = screen.findViewById(R.id.detailLayout);
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (steps.getChildAt(i) instanceof TransitStationView) {
                return (TransitStationView) steps.getChildAt(i);
            }
        }
        throw new AssertionError("no bus leg");
    }


}
