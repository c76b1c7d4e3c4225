/*
 * Lets the user pick one of three text sizes and stores the choice in the sysTxtSize preference as
 * "m", "l" or "xl". The current choice is marked by showing one of three check images. On start
 * and after every tap, the stored key is passed to ChangeTxtSizeUtil for the title text with base
 * 20f and the right button with base 14f, so this page's title bar follows the choice at once.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_change_size)
public class ChangeSizeActivity extends BaseActivity {

    @ViewById
    ImageView smallImg;
    @ViewById
    ImageView mediumImg;
    @ViewById
    ImageView bigImg;
    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);
        setTitleText(R.string.text_size);
        // Maps the stored key to its marker: "m" shows smallImg, "l" mediumImg, "xl" bigImg. Any
        // other value matches no case, so the three images keep their layout visibility.
        switch (prefs.sysTxtSize().get()) {
            case "m":
                smallImg.setVisibility(View.VISIBLE);
                bigImg.setVisibility(View.GONE);
                mediumImg.setVisibility(View.GONE);

                break;
            case "l":

                smallImg.setVisibility(View.GONE);
                bigImg.setVisibility(View.GONE);
                mediumImg.setVisibility(View.VISIBLE);

                break;
            case "xl":

                smallImg.setVisibility(View.GONE);
                bigImg.setVisibility(View.VISIBLE);
                mediumImg.setVisibility(View.GONE);

                break;
        }
    }

    @Click
    void small() {
        smallImg.setVisibility(View.VISIBLE);
        bigImg.setVisibility(View.GONE);
        mediumImg.setVisibility(View.GONE);

        // The key is written before the next two lines read it back, so they use the new value;
        // after this tap both calls receive "m".
        prefs.sysTxtSize().put("m");
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);
    }

    @Click
    void medium() {
        smallImg.setVisibility(View.GONE);
        bigImg.setVisibility(View.GONE);
        mediumImg.setVisibility(View.VISIBLE);
        // Same pattern as small: the medium option is stored as "l", and the title and right
        // button are resized from it.
        prefs.sysTxtSize().put("l");
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);
    }

    @Click
    void big() {
        smallImg.setVisibility(View.GONE);
        bigImg.setVisibility(View.VISIBLE);
        mediumImg.setVisibility(View.GONE);
        // The big option is stored as "xl".
        prefs.sysTxtSize().put("xl");
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14f);
    }
}
