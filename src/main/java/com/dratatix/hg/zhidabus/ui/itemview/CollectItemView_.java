/*
 * Concrete form of the saved-items row. Construction creates the preferences and registers the
 * view for view-change notices. onFinishInflate then inflates item_my_collect into the view once
 * and fires the notice, and onViewChanged assigns the six view fields by id. The build factories
 * run onFinishInflate at once, so a row made in code is ready for bind.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectItemView_
    extends CollectItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a later onFinishInflate call from inflating a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CollectItemView_(Context context) {
        super(context);
        init_();
    }

    public CollectItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CollectItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CollectItemView build(Context context) {
        CollectItemView_ instance = new CollectItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_collect, this);
            // Fired only after inflation, so the lookups in onViewChanged find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registers with whichever notifier is current, so this view's own notifier
        // is swapped in and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CollectItemView build(Context context, AttributeSet attrs) {
        CollectItemView_ instance = new CollectItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CollectItemView build(Context context, AttributeSet attrs, int defStyle) {
        CollectItemView_ instance = new CollectItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is overwritten on every notice, so a repeated notice simply binds the same
        // children again.
        lineName = ((TextView) hasViews.internalFindViewById(R.id.lineName));
        leftImg = ((ImageView) hasViews.internalFindViewById(R.id.leftImg));
        imageText = ((TextView) hasViews.internalFindViewById(R.id.imageText));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        city = ((TextView) hasViews.internalFindViewById(R.id.city));
        line = ((TextView) hasViews.internalFindViewById(R.id.line));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
