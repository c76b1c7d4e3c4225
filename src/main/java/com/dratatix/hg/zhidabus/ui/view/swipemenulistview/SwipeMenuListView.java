package com.dratatix.hg.zhidabus.ui.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a menu. Each row's menu is made by the SwipeMenuCreator
 * for the row's view type. A horizontal drag on a row moves it; let go past half the menu's width
 * and the menu stays open, else it closes. At most one row is open: a touch anywhere but on the
 * open menu closes it and does nothing else.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position and index the button's index in menu. Return
         * true to keep the menu open; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int STATE_REST = 0;
    private static final int STATE_SWIPE = 1;
    /**
     * The gesture closed an open menu; its remaining events are swallowed.
     */
    private static final int STATE_IGNORE = 2;

    private final int mTouchSlop;

    private SwipeMenuCreator mMenuCreator;

    private OnMenuItemClickListener mOnMenuItemClickListener;

    private OnSwipeListener mOnSwipeListener;

    private int mState = STATE_REST;

    private float mDownX;

    private float mDownY;

    /**
     * The row under the current gesture, and its offset when the swipe began.
     */
    private SwipeMenuLayout mTouchRow;

    private int mStartOffset;

    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The adapter is wrapped; getAdapter().getItem still gives the adapter's items.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        mTouchRow = null;
        mState = STATE_REST;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    /**
     * Rows already shown get menus from the new creator at the next layout.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        if (getAdapter() != null) {
            invalidateViews();
        }
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * From a menu button of row.
     */
    void onMenuItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
        if (!keepOpen) {
            row.closeMenu(true);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                if (mState == STATE_IGNORE) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REST && isHorizontalDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mState == STATE_IGNORE) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mState = STATE_REST;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && mState == STATE_REST && isHorizontalDrag(ev)) {
            beginSwipe(ev);
        }
        if (mState == STATE_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                endSwipe();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Notes the row under a new touch. A touch that misses the open menu closes it.
     */
    private void beginGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mState = STATE_REST;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (mOpenRow != null) {
            if (mOpenRow.isOpen() && (mTouchRow != mOpenRow || !mOpenRow.isOnMenu(mDownX))) {
                mOpenRow.closeMenu(true);
                mState = STATE_IGNORE;
            }
            if (!mOpenRow.isOpen()) {
                mOpenRow = null;
            }
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return mTouchRow != null && mTouchRow.getMenuWidth() > 0 && dx > mTouchSlop && dx > dy;
    }

    private void beginSwipe(MotionEvent ev) {
        mState = STATE_SWIPE;
        mStartOffset = mTouchRow.getOffset();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The list drops the press and any scroll it had begun.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(mTouchRow.getPosition());
        }
    }

    private void endSwipe() {
        mState = STATE_REST;
        if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
            mTouchRow.openMenu();
            mOpenRow = mTouchRow;
        } else {
            mTouchRow.closeMenu(true);
            if (mOpenRow == mTouchRow) {
                mOpenRow = null;
            }
        }
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeEnd(mTouchRow.getPosition());
        }
    }
}
