/*
 * Opens the around screen from the home screen's around button and drives its PListView of nearby
 * stations, food and sights, which loads pages through the app's requests. Rows are read through
 * the adapter, skipping its first and last positions; the last position holds the load-more
 * control that loadMore clicks. Station rows lead to StationDetailActivity_, with the station's
 * lines put in DataMemoryInstance.lineList. Place rows lead to LogisticsDetailActivity_, a WebView
 * page. Each test starts from the fresh around screen that setUp builds.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.ui.view.plistview.PListView;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J24 around: nearby stations, food and sights.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundActivityTest {

    private AroundActivity_ around;
    private PListView plv;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.around).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The test first checks that the button started the around screen, then builds it from
        // that same intent, so whatever extras the home screen set reach it.
        assertEquals(AroundActivity_.class.getName(), next.getComponent().getClassName());
        around = Robolectric.buildActivity(AroundActivity_.class, next).setup().get();
        plv = around.findViewById(R.id.plv);
    }

    @Test
    public void nearbyStationsFromTheServerPageAndOpenTheirDetail() throws Exception {
        // Stations load asynchronously, so the test polls until the first page shows.
        TestApp.waitFor(() -> rows().size() > 0);
        // within 1 km of the own position, nearest first; the next page widens to 2 km
        assertEquals("[市政府, 青石桥, 商贸城, 文昌路口, 人民广场, 火车站, 体育馆, 桂花路口, 桃园街, 老城区, 大学城]",
                rows().toString());
        loadMore();
        // loadMore appends the second page: 9 more rows for 20 in all, with 明珠大道 right after the
        // first 11.
        TestApp.waitFor(() -> rows().size() > 11);
        assertEquals(20, rows().size());
        assertEquals("明珠大道", rows().get(11));

        // Adapter position 6 is rows() index 5, 火车站, because rows() starts at position 1; the
        // title extra below confirms this mapping.
        plv.performItemClick(plv.getAdapter().getView(6, null, plv), 6, 0);
        TestApp.waitFor(() -> shadowOf(around).peekNextStartedActivity() != null);
        Intent detail = shadowOf(around).getNextStartedActivity();
        assertEquals(StationDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("火车站", detail.getStringExtra("title"));
        List<String> lines = new ArrayList<>();
        // The station's lines are handed over in DataMemoryInstance.lineList, and each is checked
        // as its name plus its two direction strings.
        for (LineModel line : DataMemoryInstance.getInstance().lineList) {
            lines.add(line.name + ":" + line.detail);
        }
        assertEquals("[1路:火车站-梧桐湾\n梧桐湾-火车站, BRT1:火车站-新港码头\n新港码头-火车站, "
                + "6路:南湖小区-西山公园\n西山公园-南湖小区]", lines.toString());

        // back on the list, a refresh loads the first page again, and the sights tab loads
        plv.startRefresh();
        // A refresh replaces the 20 rows with the 11 of the first page rather than adding to them.
        TestApp.waitFor(() -> rows().size() == 11);
        around.findViewById(R.id.sightLayout).performClick();
        idle();
        assertEquals("钟楼广场", rows().get(0));
    }

    @Test
    public void foodAndSightsComeFromNearbyPlacesAndOpenTheirPage() throws Exception {
        TestApp.waitFor(() -> rows().size() > 0);
        around.findViewById(R.id.sightLayout).performClick();
        idle();
        assertEquals("[钟楼广场, 文峰塔, 青石古桥, 城市博物馆, 古城墙遗址, 碑林, 南湖湿地, 植物园, 西山公园, 梅园]",
                rows().toString());
        around.findViewById(R.id.foodLayout).performClick();
        idle();
        assertEquals(10, rows().size());
        loadMore();
        idle();
        assertEquals(12, rows().size());
        assertEquals("湖畔烧烤", rows().get(11));

        View first = plv.getAdapter().getView(1, null, plv);
        assertEquals("老街热干面馆", ((TextView) first.findViewById(R.id.name)).getText().toString());
        plv.performItemClick(first, 1, 0);
        idle();
        Intent page = shadowOf(around).getNextStartedActivity();
        assertEquals(LogisticsDetailActivity_.class.getName(), page.getComponent().getClassName());
        LogisticsDetailActivity_ web = Robolectric.buildActivity(LogisticsDetailActivity_.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page arrives as encoded HTML inside the loaded URL, so the URL is decoded before
        // looking for the place's heading.
        assertTrue(Uri.decode(url).contains("<h2>老街热干面馆</h2>"));

        // a link of the app scheme goes to an outside app, or nowhere when none takes it, and
        // the page does not load it
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The first call starts an activity carrying the link as its data and returns true, so the
        // WebView does not load the link itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "scheme:open"));
        assertEquals("scheme:open", shadowOf(web).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric fails startActivity for intents that no activity
        // resolves; the second call must still return true.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "scheme:open"));
    }

    @Test
    public void aLoadWithoutLocationEndsAndAStationWithAnUnknownLineOpens() throws Exception {
        TestApp.waitFor(() -> rows().size() > 0);
        Prefs_ prefs = new Prefs_(around);
        long latitude = prefs.latitude().get();
        // Latitude is stored as raw double bits. For the refresh it is swapped to the bits of
        // Double.MIN_VALUE, and the real value is restored before loadMore so that the later load
        // sees it.
        prefs.latitude().put(Double.doubleToRawLongBits(Double.MIN_VALUE));
        plv.startRefresh();
        prefs.latitude().put(latitude);
        loadMore();
        // After that refresh and loadMore, the list must still reach 20 rows.
        TestApp.waitFor(() -> rows().size() == 20);

        // Rows are built from searchStationList. The first station gets an extra 9路, and clicking
        // position 1 (that station) still opens detail, with only 1路 in lineList.
        DataMemoryInstance.getInstance().searchStationList.get(0).lineNames = "1路,9路";
        plv.performItemClick(plv.getAdapter().getView(1, null, plv), 1, 0);
        TestApp.waitFor(() -> shadowOf(around).peekNextStartedActivity() != null);
        assertEquals(1, DataMemoryInstance.getInstance().lineList.size());
        assertEquals("1路", DataMemoryInstance.getInstance().lineList.get(0).name);
    }

    /**
     * Collects each row's name from adapter positions 1 to count-2, skipping the header at 0 and
     * the load-more footer at the end. Station rows carry stationName and place rows carry name.
     */
    private List<String> rows() {
        ListAdapter adapter = plv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            View row = adapter.getView(i, null, plv);
            TextView name = row.findViewById(R.id.stationName);
            names.add((name != null ? name : (TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks the first child of the last adapter view, the load-more footer; results arrive later,
     * so callers wait or idle afterwards.
     */
    private void loadMore() {
        ListAdapter adapter = plv.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, plv)).getChildAt(0).performClick();
    }

}
