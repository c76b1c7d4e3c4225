/*
 * Walks station search across three screens under Robolectric. The station tab's search is first
 * tapped with an empty field, which must only toast, and then with a name; the intent it starts is
 * replayed into a real StationListActivity_. Every row's station name and "latitude,longitude"
 * pair are gathered, and the map button's intent is replayed into MapActivity_, whose overlays,
 * read as markers, must give exactly the same set of positions. Sets are compared, so the order of
 * rows and markers does not matter.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity_;
import com.dratatix.hg.zhidabus.ui.activity.MapActivity_;
import com.dratatix.hg.zhidabus.ui.activity.StationListActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * J15 station search, its list and its map.
 */
@RunWith(RobolectricTestRunner.class)
public class StationFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void aStationNameListsTheStationsAndShowsThemOnTheMap() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.station).performClick();
        // Idling lets the tab switch finish so MainActivity.stationFragment has a view to search
        // in.
        shadowOf(Looper.getMainLooper()).idle();
        View root = MainActivity.stationFragment.getView();
        root.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入查询站点名称", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns and removes the next intent, so null here proves the
        // empty search started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) root.findViewById(R.id.edit)).setText("路口");
        root.findViewById(R.id.searchBtn).performClick();
        // peek keeps the intent queued so the next line can take it.
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StationListActivity_.class.getName(), intent.getComponent().getClassName());

        // Building the list screen from the captured intent lets it read whatever the search put
        // in it, such as the title checked next.
        StationListActivity_ list = Robolectric.buildActivity(StationListActivity_.class, intent).setup().get();
        assertEquals("路口", ((TextView) list.findViewById(R.id.titleName)).getText().toString());
        ListView rows = list.findViewById(R.id.normalList);
        // Positions are joined as "lat,lng" strings exactly as the markers are below, so the two
        // sets can be compared directly.
        Set<String> names = new HashSet<>(), positions = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            DBStationModel s = (DBStationModel) rows.getAdapter().getItem(i);
            names.add(s.name);
            positions.add(s.latitude + "," + s.longitude);
        }
        // Both station names contain the query text, and a set accepts them in either order.
        assertEquals(new HashSet<>(Arrays.asList("文昌路口", "桂花路口")), names);

        TextView mapBtn = list.findViewById(R.id.rightBtn);
        assertEquals("地图", mapBtn.getText().toString());
        mapBtn.performClick();
        Intent mapIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MapActivity_.class.getName(), mapIntent.getComponent().getClassName());
        MapActivity_ map = Robolectric.buildActivity(MapActivity_.class, mapIntent).setup().get();
        Set<String> shown = new HashSet<>();
        // Every overlay is cast to Marker, so any other kind of overlay on this map would end the
        // test with a ClassCastException.
        for (Overlay o : ((MapView) map.findViewById(R.id.mapView)).getMap().getOverlays()) {
            shown.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
        }
        assertEquals(positions, shown);
    }
}
