/*
 * Concrete form of the history row. Construction creates the preferences and registers the view
 * for view-change notices, and onFinishInflate inflates item_history into it once and fires the
 * notice. onViewChanged then binds the history text field. The build factories call
 * onFinishInflate at once, so rows made in code are ready.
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

public final class HistoryItemView_
    extends HistoryItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation, so later onFinishInflate calls only run the parent's version.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HistoryItemView_(Context context) {
        super(context);
        init_();
    }

    public HistoryItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HistoryItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * To create the row in code, use this factory or the ones below rather than a constructor,
     * since a constructor alone does not inflate the layout.
     */
    public static HistoryItemView build(Context context) {
        HistoryItemView_ instance = new HistoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_history, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this view's own notifier is made current
        // only around the register call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HistoryItemView build(Context context, AttributeSet attrs) {
        HistoryItemView_ instance = new HistoryItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HistoryItemView build(Context context, AttributeSet attrs, int defStyle) {
        HistoryItemView_ instance = new HistoryItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // history stays null until this runs, so it must not be used before inflation.
        history = ((TextView) hasViews.internalFindViewById(R.id.history));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
