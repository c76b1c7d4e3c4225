/*
 * Subclass of MapStationView that inflates layout_map_station into itself and resolves index by
 * id. Each constructor calls init_, which registers the view on a notifier of its own.
 * onFinishInflate inflates once and fires that notifier, which runs onViewChanged to assign index.
 * The build factories construct the view and call onFinishInflate straight away, so the returned
 * marker can be bound at once.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapStationView_
    extends MapStationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so a repeated call does not inflate the marker layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * A notifier of this view's own; its field initializer has run by the time init_ executes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapStationView_(Context context) {
        super(context);
        init_();
    }

    public MapStationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapStationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The explicit onFinishInflate is what inflates the layout for a marker made in code; without
     * it index stays null and bind fails.
     */
    public static MapStationView build(Context context) {
        MapStationView_ instance = new MapStationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation must happen before the notify call, since the lookup in onViewChanged needs
        // the child in place.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_map_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Reached on every call, including ones where the guard skips inflation.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Attaches to this view's notifier, made current by the line before. The next line brings
        // back the earlier one so an enclosing view keeps its own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MapStationView build(Context context, AttributeSet attrs) {
        MapStationView_ instance = new MapStationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapStationView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MapStationView_ instance = new MapStationView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // index stays null if the layout has no such id.
        index = ((TextView) hasViews.internalFindViewById(R.id.index));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast over findViewById; a mismatched view type throws ClassCastException at
        // the caller's cast.
        return (T) findViewById(id);
    }

}
