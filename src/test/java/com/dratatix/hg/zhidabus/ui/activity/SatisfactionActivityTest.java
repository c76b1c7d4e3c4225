/*
 * Exercises the satisfaction survey: the welcome dialog, line-name suggestions, the weather
 * choice, the star bars and the submission received by BusServer. The first test walks the form in
 * order and checks that committing without a comment only shows a toast. It then submits and reads
 * back the fields the server received. The second test sets the first bar by a drag gesture
 * instead of taps, reusing EvaluateActivityTest.drag.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import busserver.BusServer;

/**
 * J28 satisfaction survey.
 */
@RunWith(RobolectricTestRunner.class)
public class SatisfactionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void surveyWithASuggestedLineReachesTheServerWithItsScore() throws Exception {
        SatisfactionActivity_ a = Robolectric.buildActivity(SatisfactionActivity_.class,
                SatisfactionActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        // The welcome dialog is showing as soon as the activity opens, and it closes on its
        // confirm button.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.confirmBtn).performClick();
        assertFalse(welcome.isShowing());

        EditText line = a.findViewById(R.id.inputLineName);
        // Typing one character opens the suggestion list with a single match; picking it fills the
        // field and hides the list again.
        line.setText("火");
        assertEquals(View.VISIBLE, a.findViewById(R.id.listLayout).getVisibility());
        ListView suggestions = a.findViewById(R.id.lineNameList);
        assertEquals(1, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        assertEquals("火车站", line.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.listLayout).getVisibility());

        // Choosing special weather sets the weather field that is sent later.
        a.findViewById(R.id.specialWeather).performClick();
        // Each row is named for the score that it sends.
        assertEquals("候车时间", TestApp.text(a, R.id.starTxt1));
        assertEquals("卫生环境", TestApp.text(a, R.id.starTxt7));
        // Stars 1, 2, then 4 and back to 3 (the bars start at 3 stars).
        int[][] taps = {{R.id.starLayout1, 0}, {R.id.starLayout2, 1}, {R.id.starLayout3, 3}, {R.id.starLayout3, 2}};
        for (int[] tap : taps) {
            a.<View>findViewById(tap[0]).findViewWithTag(tap[1]).performClick();
        }
        assertEquals("不合格", a.<TextView>findViewById(R.id.degree1).getText().toString());
        assertEquals("良好", a.<TextView>findViewById(R.id.degree3).getText().toString());
        // The first commit has no comment text, so it stops at the toast and no survey is sent.
        a.findViewById(R.id.BtnCommit).performClick();
        assertEquals("请输入您的评价", ShadowToast.getTextOfLatestToast());

        a.<EditText>findViewById(R.id.content).setText("候车时间太长");
        // The survey count is recorded first, so the new submission is read at that index even if
        // earlier surveys exist.
        int before = BusServer.surveys().size();
        a.findViewById(R.id.BtnCommit).performClick();
        TestApp.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(a::isFinishing);
        Map<String, String> sent = BusServer.surveys().get(before).fields;
        assertEquals("火车站", sent.get("line"));
        assertEquals("特殊天气", sent.get("weather"));
        assertEquals("0", sent.get("waitingTime"));
        assertEquals("6", sent.get("convenience"));
        assertEquals("8", sent.get("attitude"));
        assertEquals("10", sent.get("sanitationEnvironment"));
        assertEquals("候车时间太长", sent.get("comments"));
        // The score field and the computed score must both be 69.0 for these ratings.
        assertEquals("69.0", sent.get("score"));
        assertEquals("69.0", sent.get("computedScore"));
    }

    @Test
    public void aSlowDragAlongTheStarsSetsTheScore() throws Exception {
        SatisfactionActivity_ a = Robolectric.buildActivity(SatisfactionActivity_.class).setup().get();
        // From the fourth star back to the first.
        EvaluateActivityTest.drag(a.findViewById(R.id.starLayout1), 0.95f, 0.1f);
        assertEquals("不合格", a.<TextView>findViewById(R.id.degree1).getText().toString());
    }
}
