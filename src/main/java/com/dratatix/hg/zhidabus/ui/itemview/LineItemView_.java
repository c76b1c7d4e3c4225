/*
 * Makes LineItemView usable from code and from XML. Each constructor runs init_, which creates
 * prefs and registers this view on its own change notifier. onFinishInflate inflates
 * R.layout.item_line into this view once and then fires that notifier, so onViewChanged looks up
 * every child and rebuilds the views list. The build methods construct an instance and call
 * onFinishInflate at once, so the children exist before bind is called.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineItemView_ extends LineItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated once. A second onFinishInflate call neither adds another copy
     * of item_line nor runs the lookups again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineItemView_(Context context) {
        super(context);
        init_();
    }

    public LineItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LineItemView build(Context context) {
        LineItemView_ instance = new LineItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout must be attached before the notifier fires, because onViewChanged looks
            // up children that exist only after this inflation.
            inflate(getContext(), R.layout.item_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the registration below attaches to it.
        // Restoring the previous notifier afterwards leaves any notifier that was current during
        // construction as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Starts empty; onViewChanged fills it after inflation.
        views = new ArrayList<View>();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineItemView build(Context context, AttributeSet attrs) {
        LineItemView_ instance = new LineItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineItemView_ instance = new LineItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Clearing first means a repeated notification rebuilds the list instead of appending
        // duplicate views.
        views.clear();
        linePic = ((ImageView) hasViews.internalFindViewById(R.id.linePic));
        layout1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout1));
        guide = ((ImageView) hasViews.internalFindViewById(R.id.guide));
        lineName = ((TextView) hasViews.internalFindViewById(R.id.lineName));
        item = ((RelativeLayout) hasViews.internalFindViewById(R.id.item));
        lineDetail = ((TextView) hasViews.internalFindViewById(R.id.lineDetail));
        layout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout2));
        img2 = ((ImageView) hasViews.internalFindViewById(R.id.img2));
        {
            // Each of the five optional views is added only when the layout has it. Missing ones
            // leave no gap, so the remaining views keep their relative order.
            View view = hasViews.internalFindViewById(R.id.line);
            if (view!= null) {
                views.add(view);
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.upBorder);
            if (view!= null) {
                views.add(view);
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bottomBorder);
            if (view!= null) {
                views.add(view);
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.leftBorder);
            if (view!= null) {
                views.add(view);
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rightBorder);
            if (view!= null) {
                views.add(view);
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers choose the view type. A mismatch shows up as a
        // ClassCastException at the caller's cast, such as those in onViewChanged.
        return (T) findViewById(id);
    }

}
