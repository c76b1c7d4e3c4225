/*
 * A frame view for a map info popup that shows a station name and an optional detail block. bind
 * sizes both texts from the saved text-size preference, sets the name, and hides the detail block
 * when there is no detail. When there is detail, it shows the block after stripping one separator.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.layout_info_window)
public class InfoWindowView extends FrameLayout {
    @ViewById
    TextView stationName;
    @ViewById
    TextView detail;
    @ViewById
    RelativeLayout detailLayout;
    /**
     * Assigned by InfoWindowView_.init_; bind needs an instance built through that subclass.
     */
    @Pref
    Prefs_ prefs;

    public InfoWindowView(Context context) {
        super(context);
    }

    public InfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The size preference is read on every bind, so a changed setting shows the next time the
     * window is bound. Both texts use 14.0F.
     */
    public InfoWindowView bind(String name, String detail) {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), stationName, 14.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), this.detail, 14.0F);
        
        stationName.setText(name);
        // TextUtils.isEmpty is true for null and for a zero-length string, so a null detail hides
        // the block instead of failing. GONE also removes the space it took.
        if (TextUtils.isEmpty(detail)) {
            detailLayout.setVisibility(GONE);
        } else {
            detailLayout.setVisibility(VISIBLE);
            this.detail.setText(detail.replaceFirst(" \\| ", ""));
        }
        return this;
    }

}
