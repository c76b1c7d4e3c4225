/*
 * Shows the text of one news item, passed in the content extra by NewsActivity. The title, right
 * button and body are sized from the saved system text-size preference before the text is set.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.view.Window;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_news_detail)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class NewsDetailActivity extends BaseActivity {

    @Extra
    String content;

    @ViewById TextView detail;

    @Pref Prefs_ prefs;



    @AfterViews
    void afterViews(){
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20.0f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14.0f);
        // The body starts from 16 before scaling, the title from 20.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), detail, 16.0f);

        setTitleText(R.string.news_detail);

        detail.setText(content);

    }
}
