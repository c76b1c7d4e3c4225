/*
 * Lets the user choose among three skins and shows the current one by swapping each swatch to its
 * selected image and showing one of three markers. The currentTheme preference holds a one-letter
 * key used by this page ("d", "b" or "r"). SkinManager gets its own skin name ("db" or "red"), or
 * for the light-blue default has any skin removed. afterViews reads the key to restore the
 * selection, and each click handler sets the images, changes the skin, then stores the key.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.zhy.changeskin.SkinManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_change_skin)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChangeSkinActivity extends BaseActivity {

    @ViewById
    ImageView lightBlue;
    @ViewById
    ImageView darkBlue;
    @ViewById
    ImageView red;
    @ViewById
    ImageView img1;
    @ViewById
    ImageView img2;
    @ViewById
    ImageView img3;
    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.change_skin);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);
        // Each case pairs one marker with one selected swatch: "d" gives img1 and default_sel, "b"
        // gives img2 and db_sel, "r" gives img3 and red_sel. An unset or unknown key matches
        // nothing and leaves the layout defaults.
        switch (prefs.currentTheme().get()) {
            case "d":
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                red.setImageResource(R.mipmap.red);
                lightBlue.setImageResource(R.mipmap.default_sel);
                darkBlue.setImageResource(R.mipmap.db);
                break;
            case "b":
                img2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                red.setImageResource(R.mipmap.red);
                lightBlue.setImageResource(R.mipmap.default1);
                darkBlue.setImageResource(R.mipmap.db_sel);
                break;
            case "r":
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.GONE);
                red.setImageResource(R.mipmap.red_sel);
                lightBlue.setImageResource(R.mipmap.default1);
                darkBlue.setImageResource(R.mipmap.db);
                break;
        }
    }

    @Click
    void red() {
        // The swatch images are set before the skin change; the other two swatches are reset to
        // their unselected images.
        red.setImageResource(R.mipmap.red_sel);
        lightBlue.setImageResource(R.mipmap.default1);
        darkBlue.setImageResource(R.mipmap.db);

        // The skin name and the preference key differ: SkinManager receives "red" while the
        // preference stores "r".
        SkinManager.getInstance().changeSkin("red");
        prefs.currentTheme().put("r");
        img3.setVisibility(View.VISIBLE);
        img2.setVisibility(View.GONE);
        img1.setVisibility(View.GONE);
    }

    @Click
    void darkBlue() {
        red.setImageResource(R.mipmap.red);
        lightBlue.setImageResource(R.mipmap.default1);
        darkBlue.setImageResource(R.mipmap.db_sel);

        // SkinManager receives "db" while the preference stores "b".
        SkinManager.getInstance().changeSkin("db");
        prefs.currentTheme().put("b");
        img2.setVisibility(View.VISIBLE);
        img1.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
    }

    @Click
    void lightBlue() {
        red.setImageResource(R.mipmap.red);
        lightBlue.setImageResource(R.mipmap.default_sel);
        darkBlue.setImageResource(R.mipmap.db);

        // Light blue is the base look, so the applied skin is cleared instead of another one being
        // named; its preference key is "d".
        SkinManager.getInstance().removeAnySkin();
        prefs.currentTheme().put("d");
        img1.setVisibility(View.VISIBLE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
    }
}
