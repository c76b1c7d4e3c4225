/*
 * Subclass of IconTextLineView that creates prefs, inflates layout_icon_text_line into itself and
 * fills in icon, text and iconSmall by id. The constructors run init_, which sets prefs and
 * registers the view on its own notifier. onFinishInflate inflates once and fires that notifier,
 * which calls onViewChanged to find the three children. The build factories construct the view and
 * call onFinishInflate at once, so what they return can be bound immediately.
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

public final class IconTextLineView_
    extends IconTextLineView
    implements HasViews, OnViewChangedListener
{

    /**
     * Flipped by the first onFinishInflate; any later call skips inflation so children are not
     * added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconTextLineView_(Context context) {
        super(context);
        init_();
    }

    public IconTextLineView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconTextLineView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views made in code get no framework onFinishInflate, so this call is what inflates the
     * layout and resolves the child fields.
     */
    public static IconTextLineView build(Context context) {
        IconTextLineView_ instance = new IconTextLineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation must come before the notify call; onViewChanged looks children up by id and
        // would find none otherwise.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_icon_text_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Created before any inflation, so prefs is ready by the time a caller can reach bind.
        prefs = new Prefs_(getContext());
        // The static register attaches to whichever notifier is current, which the swap just above
        // made this view's own. The next line restores the previous one for any enclosing view.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconTextLineView build(Context context, AttributeSet attrs) {
        IconTextLineView_ instance = new IconTextLineView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconTextLineView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IconTextLineView_ instance = new IconTextLineView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast matches the field type; an id absent from the layout leaves its field null.
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        iconSmall = ((ImageView) hasViews.internalFindViewById(R.id.iconSmall));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast over findViewById. A wrong type surfaces as ClassCastException in
        // the caller's cast.
        return (T) findViewById(id);
    }

}
