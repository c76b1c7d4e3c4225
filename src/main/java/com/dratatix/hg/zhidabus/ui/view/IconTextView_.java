/*
 * Subclass of IconTextView that creates prefs, inflates layout_icon_text into itself and assigns
 * text, iconSmall and icon by id. init_, called from each constructor, creates prefs and registers
 * the view on a notifier of its own. onFinishInflate inflates the layout once, then fires the
 * notifier so onViewChanged can fill in the children. The build factories finish that sequence
 * straight away, returning a view whose child fields are set.
 */
package com.dratatix.hg.zhidabus.ui.view;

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

public final class IconTextView_
    extends IconTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating layout_icon_text a second time if it is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-view notifier. The field initializer runs after super(...) and before init_, so it
     * exists when init_ swaps it in.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconTextView_(Context context) {
        super(context);
        init_();
    }

    public IconTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The explicit onFinishInflate here does the inflation and view lookup; a bare constructor
     * call would leave text, icon and iconSmall null.
     */
    public static IconTextView build(Context context) {
        IconTextView_ instance = new IconTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflating before notifying is required, since the lookups in onViewChanged need the
        // children in place.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Reached on every call, even when the guard skips inflation.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Built from the view's own context inside the swap window, before any inflation.
        prefs = new Prefs_(getContext());
        // Registers on this view's notifier, which is current only between the two replaceNotifier
        // calls; the restore keeps an outer view's notifier intact.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconTextView build(Context context, AttributeSet attrs) {
        IconTextView_ instance = new IconTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconTextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IconTextView_ instance = new IconTextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null for an id the layout lacks, so that field would stay null.
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        iconSmall = ((ImageView) hasViews.internalFindViewById(R.id.iconSmall));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type fails when the caller casts or assigns it.
        return (T) findViewById(id);
    }

}
