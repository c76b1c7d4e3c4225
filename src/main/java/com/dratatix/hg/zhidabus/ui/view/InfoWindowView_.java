/*
 * Subclass of InfoWindowView that creates prefs, inflates layout_info_window into itself and
 * resolves detailLayout, stationName and detail by id. Every constructor ends in init_, which
 * creates prefs and registers the view on its own notifier. onFinishInflate inflates once and
 * fires that notifier, which calls onViewChanged to assign the child fields. The build factories
 * construct the view and call onFinishInflate, so the returned window is ready for bind.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoWindowView_
    extends InfoWindowView
    implements HasViews, OnViewChangedListener
{

    /**
     * First onFinishInflate sets this; repeats skip inflation and only run the superclass
     * callback.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InfoWindowView_(Context context) {
        super(context);
        init_();
    }

    public InfoWindowView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public InfoWindowView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Without this onFinishInflate call a code-built window would have null child fields and bind
     * would fail.
     */
    public static InfoWindowView build(Context context) {
        InfoWindowView_ instance = new InfoWindowView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation precedes the notify call because onViewChanged finds the children by id.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_info_window, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called every time, whether or not inflation ran.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs come from the view's context and exist before inflation, so bind can read them as
        // soon as the children are found.
        prefs = new Prefs_(getContext());
        // Registered while this view's notifier is current; the following restore returns the
        // previous notifier to any view around it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static InfoWindowView build(Context context, AttributeSet attrs) {
        InfoWindowView_ instance = new InfoWindowView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static InfoWindowView build(Context context, AttributeSet attrs, int defStyleAttr) {
        InfoWindowView_ instance = new InfoWindowView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the casts must match each child's
        // real type.
        detailLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.detailLayout));
        stationName = ((TextView) hasViews.internalFindViewById(R.id.stationName));
        detail = ((TextView) hasViews.internalFindViewById(R.id.detail));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast over findViewById; a wrong type shows up as ClassCastException at the
        // caller's cast.
        return (T) findViewById(id);
    }

}
