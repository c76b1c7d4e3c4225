package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that scrolls its text sideways for ever, without needing focus.
 */
public class TextMarquree extends TextView {

    public TextMarquree(Context context) {
        super(context);
        init();
    }

    public TextMarquree(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextMarquree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee only runs in a focused view, so this one always says it is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Losing focus would stop the marquee, so only gains are passed on.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
