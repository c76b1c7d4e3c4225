/*
 * Concrete form of the nearby-place row. It creates the preferences and empty view lists at
 * construction, inflates item_around into itself once, then looks up each view by id to fill the
 * parent's fields and lists. Control runs from a constructor through init_, which registers this
 * object for view-change notices. It then reaches onFinishInflate, which inflates the layout and
 * sends the notice that runs onViewChanged. The build factories run that last step at once for
 * views made in code; views inflated from XML get it from the framework.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AroundItemView_
    extends AroundItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * This view's own notifier: init_ attaches the view to it, and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AroundItemView_(Context context) {
        super(context);
        init_();
    }

    public AroundItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AroundItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code that creates the row should use build, so the layout is inflated and the fields bound
     * before the view is returned.
     */
    public static AroundItemView build(Context context) {
        AroundItemView_ instance = new AroundItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_around, this);
            // The children must exist before the notice is sent, since onViewChanged finds them by
            // id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, including repeated ones.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener attaches to whichever notifier is current. This view's
        // notifier is swapped in first and the previous one restored afterwards, so any outer
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The lists must exist before onViewChanged runs, since it clears them before refilling.
        views = new ArrayList<View>();
        textViews14 = new ArrayList<TextView>();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AroundItemView build(Context context, AttributeSet attrs) {
        AroundItemView_ instance = new AroundItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AroundItemView build(Context context, AttributeSet attrs, int defStyle) {
        AroundItemView_ instance = new AroundItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Clearing first keeps a repeated notice from adding the same views twice.
        views.clear();
        textViews14 .clear();
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        address = ((TextView) hasViews.internalFindViewById(R.id.address));
        distance = ((TextView) hasViews.internalFindViewById(R.id.distance));
        item = ((RelativeLayout) hasViews.internalFindViewById(R.id.item));
        layout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout2));
        phone = ((TextView) hasViews.internalFindViewById(R.id.phone));
        layout1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout1));
        // An id missing from the inflated layout yields null and is skipped, so the list holds
        // only views that exist.
        View view = hasViews.internalFindViewById(R.id.line);
        if (view!= null) {
            views.add(view);
        }
        view = hasViews.internalFindViewById(R.id.upBorder);
        if (view!= null) {
            views.add(view);
        }
        view = hasViews.internalFindViewById(R.id.bottomBorder);
        if (view!= null) {
            views.add(view);
        }
        view = hasViews.internalFindViewById(R.id.leftBorder);
        if (view!= null) {
            views.add(view);
        }
        view = hasViews.internalFindViewById(R.id.rightBorder);
        if (view!= null) {
            views.add(view);
        }
        // This relies on phone and address having been looked up above, so it must follow those
        // assignments.
        if (phone!= null) {
            textViews14.add(phone);
        }
        if (address!= null) {
            textViews14.add(address);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a mismatch surfaces as a
        // ClassCastException where the result is used.
        return (T) findViewById(id);
    }

}
