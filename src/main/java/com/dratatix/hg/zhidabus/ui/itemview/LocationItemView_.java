/*
 * Wires the location row view. Each constructor calls init_, which creates prefs and registers
 * this object with its own notifier. onFinishInflate adds item_location's children once and
 * notifies, and that fills locationName and locationAddress through onViewChanged. The build
 * factories construct a view and call onFinishInflate at once, so bind can use the text views on a
 * view made in code.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationItemView_
    extends LocationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being added twice when both an inflater and a build factory call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationItemView_(Context context) {
        super(context);
        init_();
    }

    public LocationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LocationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LocationItemView build(Context context) {
        LocationItemView_ instance = new LocationItemView_(context);
        // Without this call a view created in code has no children, and bind would fail on null
        // text views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are attached directly to this FrameLayout, and then the listener looks
            // up the two text views.
            inflate(getContext(), R.layout.item_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped in only for the registration below and then restored, so
        // other views being set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LocationItemView build(Context context, AttributeSet attrs) {
        LocationItemView_ instance = new LocationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LocationItemView build(Context context, AttributeSet attrs, int defStyle) {
        LocationItemView_ instance = new LocationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids must exist in item_location; if either is missing, its field stays null.
        locationAddress = ((TextView) hasViews.internalFindViewById(R.id.locationAddress));
        locationName = ((TextView) hasViews.internalFindViewById(R.id.locationName));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast to whatever type the caller assigns to.
        return (T) findViewById(id);
    }

}
