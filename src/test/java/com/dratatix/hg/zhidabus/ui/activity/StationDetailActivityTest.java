/*
 * Checks the station detail screen: how it is reached from the nearby list and from a name search,
 * the lines it lists for a station, opening one of those lines, and sharing a screenshot. The
 * helpers settle, closeAll and start come from LineDetailActivityTest, so both classes settle and
 * close screens the same way. The share outcome is steered by the zhidabus.share system property.
 * tearDown clears that property, so a cancel set in one test does not reach the next.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.ui.activity.LineDetailActivityTest.settle;
import static com.dratatix.hg.zhidabus.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * J18 station detail: the lines through a station, reached from the nearby station list; a tap on
 * a line opens its line detail. J34 share, from the station detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        // Closes screens left open by this test before the next one builds its own.
        LineDetailActivityTest.closeAll();
        System.clearProperty("zhidabus.share");
    }

    @Test
    public void listsTheLinesOfAStationAndOpensTheTappedLine() throws Exception {
        Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        // Coordinates are stored as the raw long bits of the double; this fixes the position the
        // nearby list is computed from.
        prefs.latitude().put(Double.doubleToRawLongBits(30.4550));
        prefs.lonitude().put(Double.doubleToRawLongBits(114.8760));
        StationListActivity_ nearby = Robolectric.buildActivity(StationListActivity_.class,
                StationListActivity_.intent(RuntimeEnvironment.getApplication()).title("附近站点").get()).setup().get();
        ListView stations = nearby.findViewById(R.id.stationList);
        TestApp.waitFor(() -> stations.getAdapter().getCount() > 2);
        settle();
        // Walks forward from row 1 to the row whose model is named 人民广场, so the test does not
        // depend on that station's rank. The found index is used as both position and id for the
        // click.
        int square = 1;
        while (!"人民广场".equals(((DBStationModel) stations.getAdapter().getItem(square)).name)) {
            square++;
        }
        stations.performItemClick(null, square, square);
        // Peeks first and only then consumes the intent with getNextStartedActivity, since the
        // start may come after the click returns.
        TestApp.waitFor(() -> shadowOf(nearby).peekNextStartedActivity() != null);
        Intent next = shadowOf(nearby).getNextStartedActivity();
        assertEquals(StationDetailActivity_.class.getName(), next.getComponent().getClassName());

        StationDetailActivity_ detail = Robolectric.buildActivity(StationDetailActivity_.class, next).setup().get();
        settle();
        assertEquals("人民广场", text(detail, R.id.titleName));
        ListView lines = detail.findViewById(R.id.lineList);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("1路", text(lines.getChildAt(0), R.id.lineName));
        // Each line row shows both directions, separated by a newline.
        assertEquals("火车站-梧桐湾\n梧桐湾-火车站", text(lines.getChildAt(0), R.id.lineDetail));
        assertEquals("2路", text(lines.getChildAt(1), R.id.lineName));
        assertEquals("大学城-杏林小区\n杏林小区-大学城", text(lines.getChildAt(1), R.id.lineDetail));

        // Tapping the second row opens 2路, running from 大学城 to 杏林小区 with 6 stops in its list.
        lines.performItemClick(lines.getChildAt(1), 1, 1);
        TestApp.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent line = shadowOf(detail).getNextStartedActivity();
        assertEquals(LineDetailActivity_.class.getName(), line.getComponent().getClassName());
        LineDetailActivity_ a = LineDetailActivityTest.start(line).get();
        assertEquals("2路", text(a, R.id.titleName));
        assertEquals("起点：大学城", text(a, R.id.start));
        assertEquals("终点：杏林小区", text(a, R.id.end));
        assertEquals(6, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /**
     * Waits until `from` has started a screen, then builds that screen from the recorded intent
     * and runs setup on it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theScreenshotIsSharedAndTheToastFollowsTheAnswer() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.station).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The station search is driven through the main screen's station tab, with the name typed
        // into its edit box.
        main.<EditText>findViewById(R.id.edit).setText("人民广场");
        main.findViewById(R.id.searchBtn).performClick();
        StationListActivity_ list = next(main, StationListActivity_.class);
        list.<ListView>findViewById(R.id.normalList).performItemClick(null, 0, 0);
        StationDetailActivity_ detail = next(list, StationDetailActivity_.class);
        assertEquals("人民广场", detail.titleName.getText().toString());
        // The share button in the title bar is visible on this screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rightLayout).getVisibility());

        // The screenshot is expected under this name at the root of external storage.
        File shot = new File(Environment.getExternalStorageDirectory(), "站点线路.png");
        detail.findViewById(R.id.rightLayout).performClick();
        // Two seconds of looper time let the delayed share work run before the file and the toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shot.length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Setting the property to "cancel" makes the same tap end in the cancelled toast instead
        // of the success one.
        System.setProperty("zhidabus.share", "cancel");
        detail.findViewById(R.id.rightLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }
}
