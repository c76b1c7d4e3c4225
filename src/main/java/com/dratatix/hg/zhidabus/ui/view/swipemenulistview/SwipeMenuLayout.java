package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One row of a SwipeMenuListView: the adapter's row view, with its menu laid out just past the
 * right edge. Both slide left by the offset, which runs from 0 (closed) to the menu's width
 * (open).
 */
class SwipeMenuLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 200;

    private View mContentView;

    private SwipeMenuView mMenuView;

    /**
     * The creator that filled mMenuView's menu, so the adapter can tell when it is out of date.
     */
    private SwipeMenuCreator mMenuCreator;

    private int mPosition;

    private int mOffset;

    private boolean mOpen;

    private ValueAnimator mAnimator;

    SwipeMenuLayout(View contentView, SwipeMenuView menuView, SwipeMenuCreator creator) {
        super(contentView.getContext());
        setContentView(contentView);
        setMenuView(menuView, creator);
    }

    View getContentView() {
        return mContentView;
    }

    /**
     * Puts contentView in place of the current one. Its own height, if it has one, is kept.
     */
    void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        ViewGroup.LayoutParams old = contentView.getLayoutParams();
        int height = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView = contentView;
        addView(contentView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        contentView.setTranslationX(-mOffset);
    }

    SwipeMenu getMenu() {
        return mMenuView.getMenu();
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    /**
     * Replaces the menu, closing the row.
     */
    void setMenuView(SwipeMenuView menuView, SwipeMenuCreator creator) {
        closeMenu(false);
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenuView = menuView;
        mMenuCreator = creator;
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The adapter position of the row shown.
     */
    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    int getOffset() {
        return mOffset;
    }

    /**
     * Moves the row to offset, kept between closed and open.
     */
    void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        mContentView.setTranslationX(-mOffset);
        mMenuView.setTranslationX(-mOffset);
    }

    boolean isOpen() {
        return mOpen;
    }

    /**
     * True when x, in the list's coordinates, falls on the part of the menu that shows.
     */
    boolean isOnMenu(float x) {
        return mOffset > 0 && x >= getLeft() + getWidth() - mOffset;
    }

    void openMenu() {
        mOpen = true;
        slideTo(getMenuWidth(), true);
    }

    /**
     * animate false closes at once, as for a row that is reused for another position.
     */
    void closeMenu(boolean animate) {
        mOpen = false;
        if (mContentView != null && mMenuView != null) {
            slideTo(0, animate);
        }
    }

    private void slideTo(int offset, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animate || offset == mOffset) {
            setOffset(offset);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * The menu goes just past the right edge, where it shows only as the row slides.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getMeasuredWidth();
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), getMeasuredHeight());
    }
}
