/*
 * Drives the settings screen under Robolectric and checks that its choices are stored in Prefs_
 * and show up on other screens. Each test reads a fresh Prefs_ over the application to check what
 * the screens wrote. The text size and skin pickers are built from the intent the settings screen
 * records as its next started activity, while the settings controller is paused. The controller is
 * then resumed, and the settings screen is checked for the new value.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static com.dratatix.hg.zhidabus.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J30 settings, J31 text size, J32 skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Reads the same stored preferences the screens write, so assertions can check the raw stored
     * values, such as "xl" for the text size or "r" for the theme.
     */
    private Prefs_ prefs;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        prefs = new Prefs_(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the settings screen from its generated intent and runs setup. The controller is
     * returned rather than the activity, so a test can pause and resume the screen around a child
     * screen.
     */
    private static ActivityController<SettingActivity_> openSettings() {
        return Robolectric.buildActivity(SettingActivity_.class,
                SettingActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
    }


    /**
     * Uses the Robolectric shadow to get the resource id the drawable was created from, so icon
     * checks compare against R.mipmap ids.
     */
    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Text size in sp. */
    private static float sp(TextView view) {
        // Divides the pixel size by the pixel size of 1 sp under the current display metrics. For
        // example, at 2 px per sp, a 36 px text size gives 18.
        return view.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                view.getResources().getDisplayMetrics());
    }

    @Test
    public void settingsShowTheStateSwitchCaptionsCheckForUpdatesAndLogOut() throws Exception {
        // Opened from the home screen's button instead of openSettings, so the log-out at the end
        // can be checked against the main screen as well.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        SettingActivity_ s = Robolectric.buildActivity(SettingActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = s.getWindow().getDecorView();
        // Defaults before any choice is made: version V1.0, small text, light-blue skin.
        assertEquals("V1.0", text(root, R.id.currentVersion));
        assertEquals("小", text(root, R.id.currentSize));
        assertEquals("亮蓝", text(root, R.id.currentSkin));

        // Tapping the caption row stores false and swaps the icon to close_btn. A nearby screen
        // built afterwards hides its station captions.
        s.findViewById(R.id.btnTxtLayout).performClick();
        assertFalse(prefs.isOpenBtnTxt().get());
        assertEquals(R.mipmap.close_btn, imageRes(s.findViewById(R.id.showBtn)));
        AroundActivity_ around = Robolectric.buildActivity(AroundActivity_.class,
                AroundActivity_.intent(s).get()).setup().get();
        assertEquals(View.GONE, around.findViewById(R.id.stationText).getVisibility());

        s.findViewById(R.id.updateLayout).performClick();
        // The update check's toast is only readable after the main looper has run its pending
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.logoutBtn).performClick();
        // Log-out finishes every screen opened in this test, including the main screen and the
        // nearby screen.
        assertTrue(main.isFinishing() && around.isFinishing() && s.isFinishing());
    }

    @Test
    public void aChosenTextSizeIsStoredAndTheScreensResizeTheirText() throws Exception {
        ActivityController<SettingActivity_> settings = openSettings();
        SettingActivity_ s = settings.get();
        assertEquals(18f, sp(s.findViewById(R.id.changeTextSize)), 0.01f);
        s.findViewById(R.id.sizeLayout).performClick();
        // Pausing matches the settings screen going to the background while the picker is in
        // front.
        settings.pause();
        ChangeSizeActivity_ size = Robolectric.buildActivity(ChangeSizeActivity_.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        size.findViewById(R.id.big).performClick();
        assertEquals("xl", prefs.sysTxtSize().get());
        assertEquals(View.VISIBLE, size.findViewById(R.id.bigImg).getVisibility());
        assertEquals(View.GONE, size.findViewById(R.id.smallImg).getVisibility());
        // The picker's own title grows to 22 sp at once, before any other screen is resumed.
        assertEquals(22f, sp(size.titleName), 0.01f);

        // On resume the settings screen reads the size again: the label becomes 大 and the sample
        // grows from 18 to 20 sp. A feedback screen built afterwards uses 16 sp for its content.
        settings.resume();
        assertEquals("大", text(s.getWindow().getDecorView(), R.id.currentSize));
        assertEquals(20f, sp(s.findViewById(R.id.changeTextSize)), 0.01f);
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class,
                FeedbackActivity_.intent(s).get()).setup().get();
        assertEquals(16f, sp(feedback.findViewById(R.id.content)), 0.01f);
    }

    @Test
    public void aChosenSkinIsStoredAndTheScreensSwitchTheirThemedColours() throws Exception {
        ActivityController<SettingActivity_> settings = openSettings();
        SettingActivity_ s = settings.get();
        s.findViewById(R.id.skinLayout).performClick();
        settings.pause();
        ChangeSkinActivity_ skin = Robolectric.buildActivity(ChangeSkinActivity_.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        skin.findViewById(R.id.red).performClick();
        assertEquals("r", prefs.currentTheme().get());
        // Choosing red stores "r", shows the red_sel icon and the img3 tick, and recolours the
        // picker's title bar.
        assertEquals(R.mipmap.red_sel, imageRes(skin.findViewById(R.id.red)));
        assertEquals(View.VISIBLE, skin.findViewById(R.id.img3).getVisibility());
        int red = s.getColor(R.color.sk_title_bg_red);
        assertEquals(red, ((ColorDrawable) skin.findViewById(R.id.titleLayout).getBackground()).getColor());

        settings.resume();
        assertEquals("红", text(s.getWindow().getDecorView(), R.id.currentSkin));
        assertEquals(red, ((ColorDrawable) s.findViewById(R.id.titleLayout).getBackground()).getColor());

        // While settings is resumed, switching back to light blue stores "d" and resets its title
        // bar without another pause and resume.
        skin.findViewById(R.id.lightBlue).performClick();
        assertEquals("d", prefs.currentTheme().get());
        assertEquals(s.getColor(R.color.sk_title_bg),
                ((ColorDrawable) s.findViewById(R.id.titleLayout).getBackground()).getColor());
    }
}
