/*
 * Shows a message as a dialog-style activity. The text comes from the "msg" intent extra, text
 * sizes follow the saved preference, and the confirm button only closes the activity.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.dialog_message)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PushDialogActivity extends Activity {

    /**
     * The title and confirm button share one list, so both are sized together from a base of 18.
     */
    @ViewsById({R.id.title,R.id.confirmBtn}) List<TextView> textViews18;

    @ViewById TextView text;

    private String msg;

    @Pref Prefs_ prefs;

    @AfterViews
    void afterViews(){
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(),text,16);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(),textViews18,18);
        // Reads the extra from the launching intent by the literal key "msg", not through an
        // AndroidAnnotations extra.
        msg = getIntent().getStringExtra("msg");
        text.setText(msg);

    }

    @Click
    void confirmBtn(){
        finish();
    }
}
