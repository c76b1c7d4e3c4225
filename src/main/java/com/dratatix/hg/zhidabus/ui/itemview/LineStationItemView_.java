/*
 * Builds and wires the line-station row view. Each constructor calls init_, which sets prefs, an
 * empty textViews16 list and the green and blue colour values, and registers this object as
 * listener while its own notifier is installed. onFinishInflate adds item_line_station's children
 * once and notifies, which runs onViewChanged to fill the view fields. The build factories
 * construct a view and at once call onFinishInflate, so a view made in code also gets its
 * children.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.view.View;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineStationItemView_
    extends LineStationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so the layout is added once, even though onFinishInflate can run from both
     * an XML inflater and a build factory.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineStationItemView_(Context context) {
        super(context);
        init_();
    }

    public LineStationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineStationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LineStationItemView build(Context context) {
        LineStationItemView_ instance = new LineStationItemView_(context);
        // A view created with new never gets onFinishInflate from an inflater, so without this
        // call every child field would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.item_line_station, this);
            // Runs before super.onFinishInflate so that the child fields are already set when the
            // base class's hook runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was installed before, and that one is restored
        // at the end, so the registration goes only to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textViews16 = new ArrayList<TextView>();
        Resources resources_ = this.getContext().getResources();
        green = resources_.getColor(R.color.line_green);
        blue = resources_.getColor(R.color.bus_line);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineStationItemView build(Context context, AttributeSet attrs) {
        LineStationItemView_ instance = new LineStationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineStationItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineStationItemView_ instance = new LineStationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Emptied first so that a repeated notification does not add name and alarm twice.
        textViews16 .clear();
        topBus = hasViews.internalFindViewById(R.id.topBus);
        index = ((TextView) hasViews.internalFindViewById(R.id.index));
        topLine = hasViews.internalFindViewById(R.id.topLine);
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        alarm = ((TextView) hasViews.internalFindViewById(R.id.alarm));
        stationLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.stationLayout));
        bottomBus = hasViews.internalFindViewById(R.id.bottomBus);
        detail = ((TextView) hasViews.internalFindViewById(R.id.detail));
        iconLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.iconLayout));
        bottomLine = hasViews.internalFindViewById(R.id.bottomLine);
        // Views missing from the layout come back null and are kept out of the list.
        if (name != null) {
            textViews16 .add(name);
        }
        if (alarm != null) {
            textViews16 .add(alarm);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

}
