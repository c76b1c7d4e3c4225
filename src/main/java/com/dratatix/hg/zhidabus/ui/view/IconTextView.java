package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * One step row of a route: an icon and a text. IconTextView_ sets icon, text, iconSmall and prefs,
 * so call bind only on a built or XML-inflated instance.
 */
@EViewGroup(R.layout.layout_icon_text)
public class IconTextView extends FrameLayout {
    @ViewById
    ImageView icon;
    @ViewById
    TextView text;
    @ViewById
    ImageView iconSmall;
    @Pref
    Prefs_ prefs;

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An icon of 0 leaves the icon empty.
     */
    public IconTextView bind(int icon, String str) {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), text, 18.0F);
        // The icon parameter shadows the field, hence this.icon.
        this.icon.setImageResource(icon);
        text.setText(str);
        return this;
    }

    /**
     * Marks the last row of a route: shows iconSmall and puts the text on white.
     */
    public IconTextView setEndView() {
        iconSmall.setVisibility(VISIBLE);
        text.setBackgroundColor(Color.WHITE);
        return this;
    }
}
