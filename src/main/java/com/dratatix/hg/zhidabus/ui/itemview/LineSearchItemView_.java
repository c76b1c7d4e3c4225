/*
 * Makes LineSearchItemView usable from code and XML for its single lineName child. The
 * constructors call init_, which creates prefs and registers this view on its own notifier.
 * onFinishInflate inflates item_search_line once and then fires the notifier so onViewChanged
 * finds lineName. The build methods construct an instance and inflate it immediately, so bind can
 * be called on the returned view.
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

public final class LineSearchItemView_ extends LineSearchItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call, for example the framework's after a build, from
     * inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineSearchItemView_(Context context) {
        super(context);
        init_();
    }

    public LineSearchItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineSearchItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LineSearchItemView build(Context context) {
        LineSearchItemView_ instance = new LineSearchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_search_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped so the registration attaches to this view's notifier,
        // then put back so an outer notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineSearchItemView build(Context context, AttributeSet attrs) {
        LineSearchItemView_ instance = new LineSearchItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineSearchItemView build(Context context, AttributeSet attrs, int defStyle) {
        LineSearchItemView_ instance = new LineSearchItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is the only child looked up; if the layout lacks the id, lineName becomes null and
        // bind will throw.
        lineName = ((TextView) hasViews.internalFindViewById(R.id.lineName));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
