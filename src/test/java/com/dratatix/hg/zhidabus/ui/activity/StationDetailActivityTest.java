package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * J34 share, from the station detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("zhidabus.share");
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theScreenshotIsSharedAndTheToastFollowsTheAnswer() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.station).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.<EditText>findViewById(R.id.edit).setText("人民广场");
        main.findViewById(R.id.searchBtn).performClick();
        StationListActivity_ list = next(main, StationListActivity_.class);
        list.<ListView>findViewById(R.id.normalList).performItemClick(null, 0, 0);
        StationDetailActivity_ detail = next(list, StationDetailActivity_.class);
        assertEquals("人民广场", detail.titleName.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rightLayout).getVisibility());

        File shot = new File(Environment.getExternalStorageDirectory(), "站点线路.png");
        detail.findViewById(R.id.rightLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shot.length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        System.setProperty("zhidabus.share", "cancel");
        detail.findViewById(R.id.rightLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }
}
