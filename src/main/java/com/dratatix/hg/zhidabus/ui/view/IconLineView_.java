/*
 * Subclass of IconLineView that inflates layout_icon_line into itself and fills in leftLine. Each
 * constructor calls init_, which registers the view as a listener on its own notifier.
 * onFinishInflate then inflates once and fires that notifier, and the notifier runs onViewChanged
 * to look up the child by id. The build factories construct the view and call onFinishInflate
 * right away, so the view they return is ready for bind. A view inflated from XML reaches the same
 * state when the framework calls onFinishInflate.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;

import com.dratatix.hg.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IconLineView_
    extends IconLineView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call does not inflate a second copy of the
     * layout's children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * One notifier per view, so its onViewChanged fires only for its own inflation. The field
     * initializer runs after super(...) returns and before init_, so init_ never sees it as null.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconLineView_(Context context) {
        super(context);
        init_();
    }

    public IconLineView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconLineView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code never gets the framework's
     * post-XML callback; without it leftLine stays null.
     */
    public static IconLineView build(Context context) {
        IconLineView_ instance = new IconLineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the static register call attaches to it,
        // then puts back whatever was current, so an enclosing view still being set up keeps its
        // own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconLineView build(Context context, AttributeSet attrs) {
        IconLineView_ instance = new IconLineView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconLineView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IconLineView_ instance = new IconLineView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, which would leave leftLine null.
        leftLine = hasViews.internalFindViewById(R.id.leftLine);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException at the
        // assignment, not here.
        return (T) findViewById(id);
    }

}
