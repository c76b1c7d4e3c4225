/*
 * Drives MainActivity_ under Robolectric with location fixes set through the zhidabus.location
 * system property, then checks what the map, the preferences and the notification manager show.
 * Each test starts the app with TestApp.start and builds the activity. It then lets queued
 * main-looper work run with idle, idleFor or waitFor before asserting, because fixes, map moves
 * and station loading arrive after the call that triggers them. The alarm test writes its alarm
 * preferences before the activity is built, so the first fix already sees them. The nearby-station
 * test compares the map's markers with DataMemoryInstance's station list.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ZhidaApplication;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.junit.After;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * J4 location and map buttons, J5 arrival alarm, J16 nearby stations on the main map.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMapTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared after every test; a value left here would
        // change the first fix of the next test.
        System.clearProperty("zhidabus.location");
    }

    @Test
    public void fixesMoveTheMapAndFillPrefsAndTheMapButtonsWork() {
        // Set before the activity is built so the first fix lands here; the map must then be
        // centred on exactly this point at zoom 16.
        System.setProperty("zhidabus.location", "30.4600,114.8800");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        BaiduMap map = main.mapView.getMap();
        assertStatus(map, 30.46, 114.88, 16);
        Prefs_ prefs = new Prefs_(main);
        // The preferences store coordinates as the long bit pattern of the double, so they are
        // turned back into doubles and compared exactly (delta 0).
        assertEquals(30.46, Double.longBitsToDouble(prefs.latitude().get()), 0);
        assertEquals(114.88, Double.longBitsToDouble(prefs.lonitude().get()), 0);
        assertEquals("湖北省黄冈市黄州区政和路18号", prefs.address().get());
        assertEquals(30.46, map.getLocationData().latitude, 0);

        // Switches to the station tab before the zoom seekbar is used; progress 12 must show up as
        // map zoom 12.
        main.findViewById(R.id.station).performClick();
        idle();
        main.verticalSeekbar.setProgress(12);
        idle();
        assertEquals(12f, map.getMapStatus().zoom, 0);
        // A second fix is set so the location button's recentring can be told apart from the first
        // fix: the map must move to the new point at zoom 18, and the seekbar must follow to 18.
        System.setProperty("zhidabus.location", "30.4570,114.8820");
        main.findViewById(R.id.locationBtn).performClick();
        idle();
        assertStatus(map, 30.457, 114.882, 18);
        assertEquals(18, main.verticalSeekbar.getProgress());

        // Traffic and map type each flip on every click, so two clicks return each one to its
        // start; the toast text tells the on and off states apart.
        main.findViewById(R.id.trafficBtn).performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals("开启实时路况", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.trafficBtn).performClick();
        assertFalse(map.isTrafficEnabled());
        assertEquals("关闭实时路况", ShadowToast.getTextOfLatestToast());
        main.typeBtn.performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        main.typeBtn.performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void aFixNearTheAlarmStationNotifiesOnceAndClearsTheAlarm() {
        // As a swipe on a 1路 row of 人民广场 sets them (J13).
        Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        // Coordinates go in as raw long bits, the same encoding that the reset check at the end
        // reads back as 0L.
        prefs.edit().isAlarm().put(true).alarmLine().put("1路").alarmStation().put("人民广场")
                .alarmLatitude().put(Double.doubleToRawLongBits(30.4570))
                .alarmLongitude().put(Double.doubleToRawLongBits(114.8820))
                .alarmUuid().put("10001").alarmDir().put("0").alarmBdid().put("bd10001_0").apply();
        // The first fix, at the city centre, is about 620 m away.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // No notification exists yet and the alarm is still set, because the first fix is not
        // close enough to the station.
        idle();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(prefs.isAlarm().get());

        // This fix lies about 70 m from the station (about 0.0005° in each axis). The looper is
        // advanced 15 seconds so that a fix delivered within that time triggers the alarm.
        System.setProperty("zhidabus.location", "30.4565,114.8815");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Notification id 1 carries the arrival text, and the alarm flag and every alarm field
        // must be reset by then.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("车辆即将到达人民广场站，请做好下车准备", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(prefs.isAlarm().get());
        // Joining the five strings checks in one assertion that all of them are empty.
        assertEquals("", prefs.alarmStation().get() + prefs.alarmLine().get() + prefs.alarmUuid().get()
                + prefs.alarmDir().get() + prefs.alarmBdid().get());
        // OR-ing the two raw bit patterns gives 0 only if both are 0L, so both coordinates must be
        // reset.
        assertEquals(0L, prefs.alarmLatitude().get() | prefs.alarmLongitude().get());
    }

    @Test
    public void nearbyMarkersShowTheirCardAndOpenStationDetail() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ZhidaApplication app = (ZhidaApplication) main.getApplication();
        // Station markers need the application's line data, so the test waits for getLines before
        // opening the station tab and its panel.
        TestApp.waitFor(() -> app.getLines() != null);
        main.findViewById(R.id.station).performClick();
        main.findViewById(R.id.openLayout).performClick();
        BaiduMap map = main.mapView.getMap();
        // waitFor polls until the map has overlays; the full set is then compared with the
        // stations.
        TestApp.waitFor(() -> !map.getOverlays().isEmpty());

        // Positions are compared as "lat,lng" strings in sets. Order is ignored, but every marker
        // must match a station in searchStationList and every station must have a marker.
        List<DBStationModel> stations = DataMemoryInstance.getInstance().searchStationList;
        Set<String> names = new HashSet<>(), expected = new HashSet<>(), shown = new HashSet<>();
        for (DBStationModel s : stations) {
            names.add(s.name);
            expected.add(s.latitude + "," + s.longitude);
        }
        assertEquals(new HashSet<>(Arrays.asList("市政府", "青石桥", "商贸城", "文昌路口", "人民广场", "火车站",
                "体育馆", "桂花路口", "桃园街", "老城区", "大学城")), names);
        Marker square = null;
        // Every overlay is cast to Marker. The one at the 人民广场 coordinates is kept so it can be
        // clicked below.
        for (Overlay o : map.getOverlays()) {
            LatLng p = ((Marker) o).getPosition();
            shown.add(p.latitude + "," + p.longitude);
            if (p.latitude == 30.4570 && p.longitude == 114.8820) {
                square = (Marker) o;
            }
        }
        assertEquals(expected, shown);

        // Clicking the marker fills the card with the name, the comma-joined lines and the
        // distance from 30.4550,114.8760 in whole metres. The int cast truncates the distance, so
        // 612.9 m would show as 612m.
        map.performMarkerClick(square);
        assertEquals(View.VISIBLE, main.stationDetailLayout.getVisibility());
        assertEquals("人民广场", main.locationName.getText().toString());
        assertEquals("1路,2路", main.lines.getText().toString());
        int metres = (int) DistanceUtil.getDistance(new LatLng(30.4550, 114.8760), square.getPosition());
        assertEquals(metres + "m", main.distance.getText().toString());

        main.stationDetailLayout.performClick();
        // The activity start is awaited with waitFor rather than read at once after the click.
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StationDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("人民广场", next.getStringExtra("title"));
        // styleId is the station's index in searchStationList modulo 5; for example, index 7 gives
        // 2.
        assertEquals(names(stations).indexOf("人民广场") % 5, next.getIntExtra("styleId", -1));
        List<String> lines = new ArrayList<>();
        // The line list is checked in order, each name paired with its uid.
        for (LineModel l : DataMemoryInstance.getInstance().lineList) {
            lines.add(l.name + ":" + l.uid);
        }
        assertEquals(Arrays.asList("1路:10001", "2路:10002"), lines);
    }

    /**
     * Keeps the order of the list, so indexOf in the styleId check matches the position in
     * searchStationList.
     */
    private static List<String> names(List<DBStationModel> stations) {
        List<String> list = new ArrayList<>();
        for (DBStationModel s : stations) {
            list.add(s.name);
        }
        return list;
    }

    /**
     * Uses exact comparisons (delta 0): the map target must equal the fix coordinates, not merely
     * round to them.
     */
    private static void assertStatus(BaiduMap map, double lat, double lng, float zoom) {
        MapStatus s = map.getMapStatus();
        assertEquals(lat, s.target.latitude, 0);
        assertEquals(lng, s.target.longitude, 0);
        assertEquals(zoom, s.zoom, 0);
    }

}
