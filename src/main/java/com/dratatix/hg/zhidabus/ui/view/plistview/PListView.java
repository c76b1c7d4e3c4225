/*
 * Pull state lives in the two rows themselves. The header's visible height is its layout height,
 * and the footer's pull is its content's bottom margin. onTouchEvent grows each by a share of
 * every move and settles them on release. Header and Footer each turn a state constant into a hint
 * text and spinner visibility. The flags mPullRefreshing and mPullLoading stop a pull from
 * starting a second refresh, and stop a load from starting during a refresh or another load. The
 * owner clears both through onLoadFinish once the work behind its listener callback is done.
 */
package com.dratatix.hg.zhidabus.ui.view.plistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down past its header and loads more when pulled up past
 * its footer or when the footer is tapped. It has exactly one header row, so the adapter's rows
 * start at position 1, and one footer row after them. Neither reaches the item click listener.
 * onLoadFinish ends both a refresh and a load.
 */
public class PListView extends ListView {

    /**
     * onRefresh comes from startRefresh, through a released pull or a direct call. onLoadMore
     * comes from startLoadMore, through a released pull or a footer tap. Either is ended by
     * calling onLoadFinish.
     */
    public interface PListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A drag moves the header or footer by its length divided by this.
     */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Both heights become pixels through dp at construction. For example, 60 dp at density 2.0
     * gives 120 px (60 × 2.0 + 0.5, truncated). That value is also the release threshold.
     */
    private static final int HEADER_HEIGHT_DP = 60;

    private static final int FOOTER_HEIGHT_DP = 50;

    private final Header mHeader;

    private final Footer mFooter;

    private PListViewListener mListener;

    /**
     * Off until setPullLoadEnable(true), in step with init hiding the footer content.
     */
    private boolean mEnablePullLoad = false;

    /**
     * Set by startRefresh and cleared only by onLoadFinish. While it is set, a released header
     * springs back to its content height instead of closing.
     */
    private boolean mPullRefreshing = false;

    /**
     * Set by startLoadMore and cleared by onLoadFinish or by disabling pull load. While it is set,
     * canPullFooter is false.
     */
    private boolean mPullLoading = false;

    /**
     * Last raw y of the gesture, -1 between gestures.
     */
    private float mLastY = -1;

    public PListView(Context context) {
        super(context);
        mHeader = new Header(context, dp(HEADER_HEIGHT_DP));
        mFooter = new Footer(context, dp(FOOTER_HEIGHT_DP));
        init();
    }

    public PListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new Header(context, dp(HEADER_HEIGHT_DP));
        mFooter = new Footer(context, dp(FOOTER_HEIGHT_DP));
        init();
    }

    public PListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeader = new Header(context, dp(HEADER_HEIGHT_DP));
        mFooter = new Footer(context, dp(FOOTER_HEIGHT_DP));
        init();
    }

    private void init() {
        // The false flag keeps both rows unselectable. They are added here, in the constructor, so
        // they come before any adapter is set.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        // The listener sits on the content, not the row. While the content is GONE it cannot be
        // tapped, and startLoadMore checks mEnablePullLoad as well.
        mFooter.content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooter.show(false);
    }

    public void setPListViewListener(PListViewListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the footer; a hidden footer loads nothing.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooter.show(enable);
        // Disabling drops a load under way without telling the listener. A later onLoadFinish then
        // finds mPullLoading false and leaves the footer alone.
        if (!enable) {
            mPullLoading = false;
        }
    }

    /**
     * Shows the header refreshing and calls onRefresh, also while a refresh is under way (the
     * callers start one for each new data source).
     */
    public void startRefresh() {
        mPullRefreshing = true;
        mHeader.setState(Header.STATE_REFRESHING);
        // Opens the header to exactly its content height, so hint and spinner show with no extra
        // space.
        mHeader.setVisibleHeight(mHeader.contentHeight);
        setSelection(0);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Ends the refresh and the load that are under way, if any.
     */
    public void onLoadFinish() {
        // Each part is reset only when its flag is set, so a call with nothing under way changes
        // nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(Header.STATE_NORMAL);
            mHeader.setVisibleHeight(0);
        }
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(Footer.STATE_NORMAL);
        }
    }

    /**
     * Positions of the header and footer rows are not passed on to listener.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one header, one footer and 10 adapter rows, getCount is 12.
                // Positions 1 to 10 pass, and 0 and 11 are dropped.
                if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers an event stream whose first event seen here is not ACTION_DOWN. Its first move
        // then measures from itself and gives a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, the header follows the finger when it is already open or the move is
                // downward, so an upward move shrinks an open header before the list scrolls.
                // Example: 18 px down adds 10 px (18 / 1.8).
                if (getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    pullHeader(deltaY / OFFSET_RATIO);
                } else if (canPullFooter() && (mFooter.getPull() > 0 || deltaY < 0)) {
                    pullFooter(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // Up or cancel: a header pulled past its height refreshes, a footer pulled far
                // enough loads; both then spring back.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The comparison is strict, so a header released at exactly its content height
                    // does not refresh.
                    if (!mPullRefreshing && mHeader.getVisibleHeight() > mHeader.contentHeight) {
                        startRefresh();
                    } else {
                        mHeader.setVisibleHeight(mPullRefreshing ? mHeader.contentHeight : 0);
                    }
                }
                // The footer springs back to 0 even when a load starts; the loading hint then
                // shows in its content.
                if (mFooter.getPull() > 0) {
                    if (mFooter.getPull() > mFooter.contentHeight) {
                        startLoadMore();
                    }
                    mFooter.setPull(0);
                }
                break;
        }
        // Passed on in every case so that ListView keeps its own scrolling and click handling.
        return super.onTouchEvent(ev);
    }

    private void pullHeader(float delta) {
        // The cast truncates each move's share. A 1 px move gives 0.55, which adds nothing, so
        // very slow drags hardly open the header.
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
        if (!mPullRefreshing) {
            // During a refresh the hint is left saying it is refreshing.
            mHeader.setState(mHeader.getVisibleHeight() > mHeader.contentHeight
                    ? Header.STATE_READY : Header.STATE_NORMAL);
        }
        // Pins the list to its top while the header changes height.
        setSelection(0);
    }

    private boolean canPullFooter() {
        // Only when the last position, the footer row, is on screen. Without an adapter there are
        // no rows to pull past.
        return mEnablePullLoad && !mPullLoading && getAdapter() != null
                && getLastVisiblePosition() == getCount() - 1;
    }

    private void pullFooter(float delta) {
        mFooter.setPull((int) delta + mFooter.getPull());
        // The strict comparison mirrors the header's: the pull must pass contentHeight to be
        // ready.
        mFooter.setState(mFooter.getPull() > mFooter.contentHeight ? Footer.STATE_READY : Footer.STATE_NORMAL);
    }

    /**
     * Not while loading, refreshing or with the footer hidden.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            // A refused call still resets the hint. It stays on loading during a load and
            // otherwise goes back to normal.
            mFooter.setState(mPullLoading ? Footer.STATE_LOADING : Footer.STATE_NORMAL);
            return;
        }
        mPullLoading = true;
        mFooter.setState(Footer.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 50 dp at density 3.0 is 150.5, which becomes
        // 150.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A hint and a spinner that come into view as the row grows from 0 to its content height.
     */
    private static class Header extends LinearLayout {

        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        final int contentHeight;

        private final TextView hint;

        private final ProgressBar progress;

        Header(Context context, int contentHeight) {
            super(context);
            this.contentHeight = contentHeight;
            setOrientation(VERTICAL);
            // Bottom gravity keeps the content against the list rows, so a partly opened header
            // reveals the content's lower part first.
            setGravity(Gravity.BOTTOM);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            hint = new TextView(context);
            // A sixth of the height separates hint from spinner, which is 20 px for a 120 px
            // header.
            hint.setPadding(contentHeight / 6, 0, 0, 0);
            content.addView(progress);
            content.addView(hint);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
            // Starts closed at height 0. From here on, this height is the visible height that
            // getVisibleHeight reads.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        /**
         * Takes the visible height even at 0, which ListView would otherwise measure as
         * wrap-content.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            if (state == STATE_REFRESHING) {
                hint.setText("正在刷新...");
            } else if (state == STATE_READY) {
                hint.setText("松开刷新");
            } else {
                hint.setText("下拉刷新");
            }
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Clamped so that a long upward drag cannot give a negative height.
            params.height = Math.max(0, height);
            setLayoutParams(params);
        }
    }

    /**
     * "查看更多" under the rows; pulled up, it grows by a bottom margin.
     */
    private static class Footer extends LinearLayout {

        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        final int contentHeight;

        final LinearLayout content;

        private final TextView hint;

        private final ProgressBar progress;

        Footer(Context context, int contentHeight) {
            super(context);
            this.contentHeight = contentHeight;
            setOrientation(VERTICAL);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            hint = new TextView(context);
            hint.setPadding(contentHeight / 6, 0, 0, 0);
            content.addView(progress);
            content.addView(hint);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
            // Wrap content lets the row grow with the content's bottom margin as it is pulled.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setState(STATE_NORMAL);
        }

        /**
         * A hidden footer takes no room.
         */
        void show(boolean shown) {
            content.setVisibility(shown ? VISIBLE : GONE);
            // Hiding also clears state and pull, so the footer starts fresh when shown again.
            if (!shown) {
                setState(STATE_NORMAL);
                setPull(0);
            }
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            if (state == STATE_LOADING) {
                hint.setText("正在加载...");
            } else if (state == STATE_READY) {
                hint.setText("松开载入更多");
            } else {
                hint.setText("查看更多");
            }
        }

        int getPull() {
            return ((LayoutParams) content.getLayoutParams()).bottomMargin;
        }

        void setPull(int pull) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            // Clamped at 0 so that an upward pull can only grow the margin, never make it
            // negative.
            params.bottomMargin = Math.max(0, pull);
            content.setLayoutParams(params);
        }
    }
}
