/*
 * Subclass that does the wiring TransitStationView declares by annotation. It creates prefs at
 * construction, inflates layout_transit_station into itself once, looks up the four views and
 * hooks the stop-count click. Inflation raises onViewChanged through this instance's own notifier,
 * which is how the views get assigned.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransitStationView_
        extends TransitStationView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TransitStationView_(Context context) {
        super(context);
        init_();
    }

    public TransitStationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TransitStationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from the framework, so build calls it to inflate
     * and bind the views before returning.
     */
    public static TransitStationView build(Context context) {
        TransitStationView_ instance = new TransitStationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_transit_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier so registerOnViewChangedListener attaches to it, then restores
     * the previous one so an enclosing view that is still wiring up keeps its own notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TransitStationView build(Context context, AttributeSet attrs) {
        TransitStationView_ instance = new TransitStationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TransitStationView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TransitStationView_ instance = new TransitStationView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        endStation = (TextView) hasViews.internalFindViewById(R.id.endStation);
        stationsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.stationsLayout);
        stationNum = (TextView) hasViews.internalFindViewById(R.id.stationNum);
        startStation = (TextView) hasViews.internalFindViewById(R.id.startStation);
        // The click hook is attached only if the layout has a stationNum view; the other lookups
        // may also come back null when an id is absent.
        if (stationNum != null) {
            stationNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransitStationView_.this.stationNum();
                }
            });
        }
    }

    /**
     * Unchecked cast: the caller's target type decides what T is, and a mismatch surfaces as a
     * ClassCastException at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
