package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a row's swipe menu: a title on a background, width pixels wide.
 */
public class SwipeMenuItem {

    private final Context mContext;

    private String title;

    private Drawable background;

    private int titleColor = Color.WHITE;

    /**
     * In sp.
     */
    private int titleSize = 16;

    /**
     * In pixels; 0 makes the button as wide as its title.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    Drawable getBackground() {
        return background;
    }

    /**
     * resId may name a colour or a drawable.
     */
    public void setBackground(int resId) {
        background = ContextCompat.getDrawable(mContext, resId);
    }

    int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
