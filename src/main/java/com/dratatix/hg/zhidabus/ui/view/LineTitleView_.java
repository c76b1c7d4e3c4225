/*
 * Subclass of LineTitleView that inflates layout_line_title into itself, resolves the five child
 * views by id, and routes taps on stationBtn to the stationBtn method. init_, called by each
 * constructor, registers the view on its own notifier. onFinishInflate inflates once and fires
 * that notifier, which runs onViewChanged to assign the fields and attach the click handler. The
 * build factories run that sequence immediately, so the returned header can be bound and clicked.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineTitleView_
    extends LineTitleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate so a later call neither re-inflates nor attaches a second
     * click handler.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each header has its own notifier, created by its field initializer after super(...) and
     * before init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LineTitleView_(Context context) {
        super(context);
        init_();
    }

    public LineTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LineTitleView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates the layout and wires the button for a header
     * made in code.
     */
    public static LineTitleView build(Context context) {
        LineTitleView_ instance = new LineTitleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The layout has to be inflated before notifying, since onViewChanged finds children and
        // hooks the click by id.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_line_title, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Executed on every call, whether or not the guard allowed inflation.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers on whichever notifier is current; the line before made it this view's own, and
        // the line after restores the previous one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LineTitleView build(Context context, AttributeSet attrs) {
        LineTitleView_ instance = new LineTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LineTitleView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LineTitleView_ instance = new LineTitleView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if the layout has no matching id.
        endStation = ((TextView) hasViews.internalFindViewById(R.id.endStation));
        lastBus = ((TextView) hasViews.internalFindViewById(R.id.lastBus));
        startStation = ((TextView) hasViews.internalFindViewById(R.id.startStation));
        firstBus = ((TextView) hasViews.internalFindViewById(R.id.firstBus));
        stationBtn = ((ImageView) hasViews.internalFindViewById(R.id.stationBtn));
        // Attaches the handler only when the button exists, so a layout without stationBtn gives a
        // header whose arrow does nothing rather than an exception here.
        if (stationBtn!= null) {
            stationBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards to stationBtn in LineTitleView, which calls the registered
                    // ClickListener.
                    LineTitleView_.this.stationBtn();
                }

            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's explicit cast is where a wrong view type fails.
        return (T) findViewById(id);
    }

}
