/*
 * Checks the seek bar screen: each preset button moves the horizontal bar (out of 100) and the
 * vertical bar (out of 20), and the labels show each value followed by "%". The vertical bar
 * starts at 16.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J35 seekbar page.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void presetButtonsSetBothSeekbarsAndTheirLabels() {
        TestActivity_ a = Robolectric.buildActivity(TestActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), TestActivity_.class)).setup().get();
        SeekBar horizontal = a.findViewById(R.id.seekBar), vertical = a.findViewById(R.id.mySeekBar);
        assertEquals(16, vertical.getProgress());
        // button, horizontal progress (of 100), vertical progress (of 20)
        int[][] presets = {{R.id.twenty, 100, 20}, {R.id.three, 15, 3}, {R.id.five, 25, 5},
                {R.id.ten, 50, 10}, {R.id.fifteen, 75, 15}, {R.id.zero, 0, 0}};
        // Presets run in order on one screen, so each one is checked after the previous one. For
        // example, three gives 15 and 3, shown as "15%" and "3%".
        for (int[] p : presets) {
            a.findViewById(p[0]).performClick();
            assertEquals(p[1], horizontal.getProgress());
            assertEquals(p[2], vertical.getProgress());
            assertEquals(p[1] + "%", a.<TextView>findViewById(R.id.progress1).getText().toString());
            assertEquals(p[2] + "%", a.<TextView>findViewById(R.id.progree2).getText().toString());
        }
    }
}
