/*
 * Hosts one child view, leftLine, from layout_icon_line. bind clears that child's background and
 * returns the view so calls can be chained.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dratatix.hg.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_icon_line)
public class IconLineView extends FrameLayout {
    @ViewById
    View leftLine;

    public IconLineView(Context context) {
        super(context);
    }

    public IconLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing 0 to setBackgroundResource removes the background. leftLine stays null until
     * IconLineView_ has inflated the layout, so call this only after build or XML inflation has
     * finished.
     */
    public IconLineView bind() {
        leftLine.setBackgroundResource(0);
        return this;
    }


}
