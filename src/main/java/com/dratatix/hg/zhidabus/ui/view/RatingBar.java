/*
 * Draws a row of equal-width star images and lets touch set how many leading stars are filled.
 * Construction builds the row once through init and createStarViews. After that, mCount is the
 * only rating state, and it changes only through setCount, which clamps it and repaints through
 * updateStarViews. Every touch is intercepted from the stars and turned into a count by
 * getTouchStarCount. A drag past the touch slop rates continuously, while a press and release over
 * the same star rates that star.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratatix.hg.zhidabus.R;

public class RatingBar extends FrameLayout implements View.OnClickListener {

    private LinearLayout mRootLayout;
    private Context mContext;

    private Drawable mFillDrawable = null;
    private Drawable mEmptyDrawable = null;

    /**
     * Both counts start at 5, so a new bar shows every star filled.
     */
    private int mMaxCount = 5;
    private int mCount = 5;

    private boolean mTouchRating = true;
    private boolean mClickRating = true;

    private ImageView[] mImageViews = null;

    public RatingBar(Context context) {
        super(context);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        mContext = context;

        mFillDrawable = ContextCompat.getDrawable(mContext, R.mipmap.star_sel);
        mEmptyDrawable = ContextCompat.getDrawable(mContext, R.mipmap.star_nor);

        mRootLayout = new LinearLayout(mContext);
        this.addView(mRootLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        createStarViews();
    }

    /**
     * Rebuilds the stars from scratch, so mImageViews and the children of mRootLayout keep the
     * same length and order. Each star's tag holds its zero-based index, which onClick turns into
     * a one-based rating.
     */
    private void createStarViews() {
        if (mRootLayout.getChildCount() > 0) {
            mRootLayout.removeAllViews();
        }

        mImageViews = new ImageView[mMaxCount];
        for (int i = 0; i < mMaxCount; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setOnClickListener(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            iv.setTag(i);
            iv.setImageDrawable(mFillDrawable);

            // Zero width with weight 1 gives every star an equal share of the row's width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.gravity = Gravity.CENTER;
            mRootLayout.addView(iv, layoutParams);

            mImageViews[i] = iv;
        }

        updateStarViews();
    }

    /**
     * Fills stars with an index below mCount and empties the rest: with mCount 2 of 5, indices 0
     * and 1 are filled and 2 to 4 are empty.
     */
    void updateStarViews() {
        for (int i = 0; i < mMaxCount; i++) {
            ImageView imageView = mImageViews[i];
            imageView.setImageDrawable(i < mCount ? mFillDrawable : mEmptyDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        setCount(tag + 1);
    }

    /**
     * Returning true sends DOWN, MOVE and UP to this view's onTouchEvent instead of to the star
     * images.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private float mOldX = 0, mOldY = 0;
    private int mOldStarCount = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int count;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldX = event.getX();
                mOldY = event.getY();
                // Remembers which star was pressed, so ACTION_UP can tell a tap from a press that
                // ended over another star.
                mOldStarCount = getTouchStarCount(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchRating) {
                    float movex = event.getX() - mOldX;
                    float movey = event.getY() - mOldY;
                    // Straight-line distance from the reference point, rounded: a step of 3 px
                    // across and 4 px down gives 5.
                    int move = (int) Math.round(Math.sqrt(Math.pow(movex, 2) + Math.pow(movey, 2)));
                    //手指移动距离不小于系统触摸阈值，视为滑动，直接按触摸位置设置星数
                    if (move >= ViewConfiguration.getTouchSlop()) {
                        count = getTouchStarCount(event);
                        setCount(count);
                        // The reference point moves only once a step passes the slop, so a slow
                        // drag's small steps add up until they do.
                        mOldX = event.getX();
                        mOldY = event.getY();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (mClickRating) {
                    count = getTouchStarCount(event);
                    // Only a release over the same star that was pressed sets the rating. Pressing
                    // star 2 and lifting on star 4 leaves whatever the drag already set.
                    if (count == mOldStarCount) {
                        setCount(count);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Counts 1 plus each star whose right edge plus right margin lies left of the raw screen x.
     * With five 100 px stars from screen x 0, a touch at 250 passes edges 100 and 200 and gives 3.
     * A touch past the last star gives 6, which setCount clamps to 5, and a touch left of the
     * first star still gives 1.
     */
    private int getTouchStarCount(MotionEvent event) {
        int count = 1;//每次调用都需重新赋值
        float x = event.getRawX();
        for (int i = 0; i < mMaxCount; i++) {
            Rect frame = new Rect();
            View starView = getStarView(i);
            starView.getGlobalVisibleRect(frame);//获取当前星星在屏幕上的可见区域
            ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) starView.getLayoutParams());
            if (x > (frame.right + mlp.rightMargin))
                count++;
        }
        return count;
    }

    private View getStarView(int index) {
        return mRootLayout.getChildAt(index);
    }

    /**
     * Clamps to 0..mMaxCount, so setCount(7) on a five-star bar stores 5 and setCount(-2) stores
     * 0. The repaint is skipped when the clamped value equals the current one.
     */
    public void setCount(int count) {
        int data = Math.max(0, Math.min(mMaxCount, count));

        if (data != mCount) {
            mCount = data;

            updateStarViews();
        }
    }

    public int getCount() {
        return mCount;
    }
}
