/*
 * Covers start-up and tab navigation of MainActivity_ under Robolectric. The splash test checks
 * that the splash screen starts the push service. After 1.5 s of looper time it must start
 * MainActivity_ and finish, and that same intent is fed into the main activity. The tab tests
 * click the transfer, line and station tabs, read the static MainActivity.tab and the fragment in
 * R.id.mainBody, and send KEYCODE_BACK to check the return to home. Because tab is static, each
 * test builds its own activity and checks tab after every step.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ZhidaApplication;
import com.dratatix.hg.zhidabus.ui.fragment.HomeFragment_;
import com.dratatix.hg.zhidabus.ui.fragment.LineFragment_;
import com.dratatix.hg.zhidabus.ui.fragment.StationFragment_;
import com.dratatix.hg.zhidabus.ui.fragment.TransferFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J1 start, J2 line catalogue, J3 tabs and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void splashOpensMainOnTheHomeTabWithTheLineCatalogue() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        assertTrue(shadowOf(splash).getNextStartedService().getComponent().getClassName()
                .endsWith("MyPushIntentService"));
        // Advances the main looper 1500 ms so the splash delay elapses before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        assertEquals(0, MainActivity.tab);
        assertTrue(current(main) instanceof HomeFragment_);
        ZhidaApplication app = (ZhidaApplication) RuntimeEnvironment.getApplication();
        // Line data loads after start-up, so checkLine and checkStation are asserted only once
        // getLines is non-null.
        TestApp.waitFor(() -> app.getLines() != null);
        assertTrue(app.checkLine("2路"));
        assertTrue(app.checkStation("人民广场"));
    }

    @Test
    public void tabsSwapTheirFragmentsAndBackReturnsHome() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // fragments[i] is the fragment expected after clicking tabs[i], and the tab index is then
        // i + 1, with home being 0.
        Class<?>[] fragments = {TransferFragment_.class, LineFragment_.class, StationFragment_.class};
        int[] tabs = {R.id.transfer, R.id.line, R.id.station};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling after each click and each back press commits the fragment transaction before
            // findFragmentById reads it.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i + 1, MainActivity.tab);
            assertEquals(fragments[i], current(main).getClass());
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, MainActivity.tab);
            assertTrue(current(main) instanceof HomeFragment_);
        }
        // On the home tab a back press does not finish the activity; it only shows the press-again
        // toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void backFromATabOpenedFromAnotherTabShowsHome() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.transfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going from transfer to line and then pressing back must land on home, not on the
        // transfer tab visited before.
        main.findViewById(R.id.line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.tab);
        assertTrue(current(main) instanceof HomeFragment_);
    }

    /**
     * Returns the fragment that currently fills the mainBody container.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainBody);
    }
}
