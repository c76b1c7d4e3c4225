/*
 * Drives the line tab of the main screen under Robolectric. setUp starts the test app, builds a
 * fresh main activity, taps the line tab and idles the main looper so MainActivity.lineFragment
 * has a view. The test then calls search, which types a name, taps search and, for a non-empty
 * name, waits for the started activity, checks that it is the line detail screen and flattens
 * DataMemoryInstance.searchLineList into comma-joined "name:direction:start-end" entries.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity;
import com.dratatix.hg.zhidabus.ui.activity.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J10 line search.
 */
@RunWith(RobolectricTestRunner.class)
public class LineFragmentTest {

    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.line).performClick();
        // Idling runs whatever the tab tap posted, so the fragment's view is in place before
        // search looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLineNameOpensLineDetail() throws Exception {
        // An empty name makes search return null without waiting; only the toast is expected, and
        // the null next intent shows no screen was started.
        search("");
        assertEquals("请输入查询线路名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals("1路:0:火车站-梧桐湾,1路:1:梧桐湾-火车站", search("1路"));
        // BRT: the local line table has no BRT1 yet, so lineInfo answers and its lines are stored;
        // the next search is served from the table, which keeps its two rows.
        assertEquals("BRT1:0:火车站-新港码头,BRT1:1:新港码头-火车站", search("BRT"));
        assertEquals(2, LineDaoImpl_.getInstance_(main).queryByUuid("BRT1").size());
        // The lowercase query must still resolve to BRT1, giving the same two directions in the
        // same order.
        assertEquals("BRT1:0:火车站-新港码头,BRT1:1:新港码头-火车站", search("brt1"));
        assertEquals(2, LineDaoImpl_.getInstance_(main).queryByUuid("BRT1").size());
    }

    /**
     * Types the name and taps search; the lines handed to the line detail screen it opens.
     */
    private String search(String name) throws Exception {
        // Cleared first so that a search which opens the screen without filling the list fails on
        // null instead of passing with the previous search's lines.
        DataMemoryInstance.getInstance().searchLineList = null;
        View root = MainActivity.lineFragment.getView();
        ((EditText) root.findViewById(R.id.edit)).setText(name);
        root.findViewById(R.id.searchBtn).performClick();
        if (name.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        }
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LineDetailActivity_.class.getName(), next.getComponent().getClassName());
        List<String> lines = new ArrayList<>();
        // Direction is printed as stored, so the expected strings show 0 for the outward trip and
        // 1 for the return.
        for (DBLineModel l : DataMemoryInstance.getInstance().searchLineList) {
            lines.add(l.name + ":" + l.direction + ":" + l.start + "-" + l.end);
        }
        return String.join(",", lines);
    }
}
