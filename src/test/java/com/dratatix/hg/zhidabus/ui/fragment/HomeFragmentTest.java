/*
 * Checks the home fragment inside the main screen: the banner and its dots, the news marquee, the
 * shortcut buttons, and the line comment dialog with its local and server lookups. The fragment
 * and the current tab are read through MainActivity's static fields. The comment helper resets
 * DataMemoryInstance.searchLineList before each lookup, so the lines it reads back come from that
 * lookup.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.ui.activity.AroundActivity_;
import com.dratatix.hg.zhidabus.ui.activity.CollectListActivity_;
import com.dratatix.hg.zhidabus.ui.activity.EvaluateActivity_;
import com.dratatix.hg.zhidabus.ui.activity.FeedbackActivity_;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity_;
import com.dratatix.hg.zhidabus.ui.activity.NewsActivity_;
import com.dratatix.hg.zhidabus.ui.activity.SatisfactionActivity_;
import com.dratatix.hg.zhidabus.ui.activity.SettingActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J7 banner and news, J8 home shortcuts, J9 line comment.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @Test
    public void bannerAdvancesWithItsDotsAndTheMarqueeShowsTheLatestNews() throws Exception {
        // The fragment is reached through MainActivity's static field and cast to the generated
        // subclass to get at its views.
        HomeFragment_ home = (HomeFragment_) MainActivity.homeFragment;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, home.linearLayout.getChildCount());
        // Item 301 lights dot 1 and item 302 lights dot 2, which matches the item number modulo
        // the 5 dots.
        assertEquals(301, home.viewpager.getCurrentItem());
        assertEquals(1, orangeDot(home));
        // The pager advances when more than 2 s of wall-clock time have passed since the last turn.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(302, home.viewpager.getCurrentItem());
        assertEquals(2, orangeDot(home));
        TestApp.waitFor(() -> "请乘客先下后上、主动让座，共同营造文明有序的乘车环境。".equals(home.message.getText().toString()));
    }

    @Test
    public void shortcutsOpenTheirScreensAndTabs() {
        // The two arrays line up by index: each shortcut id starts the screen class at the same
        // position.
        int[] ids = {R.id.news, R.id.around, R.id.satification, R.id.feedback, R.id.myCollect, R.id.setting};
        Class<?>[] screens = {NewsActivity_.class, AroundActivity_.class, SatisfactionActivity_.class,
                FeedbackActivity_.class, CollectListActivity_.class, SettingActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            MainActivity.homeFragment.getView().findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        int[] tabs = {R.id.transfer, R.id.lineSearch, R.id.stationSearch};
        Class<?>[] fragments = {TransferFragment_.class, LineFragment_.class, StationFragment_.class};
        for (int i = 0; i < tabs.length; i++) {
            MainActivity.homeFragment.getView().findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each tab shortcut sets MainActivity.tab to 1, 2 or 3 and puts the matching fragment
            // in mainBody. The back key then returns to the home tab for the next shortcut.
            assertEquals(i + 1, MainActivity.tab);
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.mainBody).getClass());
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lineCommentFindsTheLineAndOpensEvaluation() throws Exception {
        // An empty name starts nothing and shows a toast asking for a line name.
        assertEquals("", comment(""));
        assertEquals("请输入查询线路名称", ShadowToast.getTextOfLatestToast());
        // "2" is completed to "2路" and asked for by name.
        assertEquals("2路:0,2路:1", comment("2"));
        // BRT goes to lineInfo as BRT1, and its lines are stored in the local line table.
        assertEquals("BRT1:0,BRT1:1", comment("brt"));
        // The lookup stored both directions of BRT1 in the local line table.
        assertEquals(2, LineDaoImpl_.getInstance_(main).queryByUuid("BRT1").size());
    }

    @Test
    public void aFailedServerLookupClosesTheProgressAndSaysSo() throws Exception {
        HomeFragment_ home = (HomeFragment_) MainActivity.homeFragment;
        // The progress dialog is started by hand and read back, so the test can wait for the
        // lookup to close it.
        home.startProgressDialog("正在查询...");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Neither the local table nor the server knows line 99.
        home.getLineDetail("99");
        TestApp.waitFor(() -> !progress.isShowing());
        assertEquals("查询不到相关线路", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Enters the name in the home comment dialog and confirms; the lines handed to the evaluation
     * screen it opens, or "" when none opens.
     */
    private String comment(String name) throws Exception {
        // Cleared so that the list read below can only come from this lookup.
        DataMemoryInstance.getInstance().searchLineList = null;
        MainActivity.homeFragment.getView().findViewById(R.id.lineComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.shadow).performClick();
        // With an empty name there is nothing to wait for: the looper is run once and the result
        // is "" unless a screen was started.
        if (name.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(main).getNextStartedActivity() == null ? "" : "opened";
        }
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EvaluateActivity_.class.getName(), next.getComponent().getClassName());
        // The evaluation screen opens at index 0. Each line handed to it is recorded as
        // "name:direction".
        assertEquals(0, next.getIntExtra("index", -1));
        List<String> lines = new ArrayList<>();
        for (DBLineModel l : DataMemoryInstance.getInstance().searchLineList) {
            lines.add(l.name + ":" + l.direction);
        }
        return String.join(",", lines);
    }

    /**
     * Returns the index of the last dot drawn from dot_orange, or −1 when none is.
     */
    private static int orangeDot(HomeFragment home) {
        int found = -1;
        for (int i = 0; i < home.linearLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) home.linearLayout.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.mipmap.dot_orange) {
                found = i;
            }
        }
        return found;
    }
}
