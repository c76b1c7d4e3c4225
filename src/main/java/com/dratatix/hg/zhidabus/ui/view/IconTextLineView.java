/*
 * A frame row that shows an icon beside a line of text, with an optional small trailing icon. bind
 * sets the icon and text after applying the saved text-size preference. setEndView shows the small
 * icon and turns the text background white. Both return this, so a caller can write bind(res,
 * label).setEndView().
 */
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

@EViewGroup(R.layout.layout_icon_text_line)
public class IconTextLineView extends FrameLayout {
    @ViewById
    ImageView icon;
    @ViewById
    TextView text;
    @ViewById
    ImageView iconSmall;
    /**
     * Assigned only in IconTextLineView_.init_, so bind works only on an instance created through
     * that subclass.
     */
    @Pref
    Prefs_ prefs;

    public IconTextLineView(Context context) {
        super(context);
    }

    public IconTextLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The size preference is read on every call, so a change to it shows on the next bind. The
     * text is sized before it is set.
     */
    public IconTextLineView bind(int icon, String str) {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), text, 18.0F);
        this.icon.setImageResource(icon);
        text.setText(str);
        return this;
    }

    /**
     * Only turns the small icon on and paints the background; nothing here hides the icon or
     * resets the colour again.
     */
    public IconTextLineView setEndView() {
        iconSmall.setVisibility(VISIBLE);
        text.setBackgroundColor(Color.WHITE);
        return this;
    }
}
