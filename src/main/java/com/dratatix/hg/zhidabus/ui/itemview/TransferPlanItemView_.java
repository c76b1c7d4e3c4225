/*
 * Inflates item_transfer_new into a TransferPlanItemView and wires its fields and its collect
 * click. Each constructor calls init_, which creates the preferences and empty lists and registers
 * the instance with its own notifier. onFinishInflate, called by build or by the framework,
 * inflates once and fires that notifier, so onViewChanged assigns every view field, fills the
 * three lists and hooks collectBtn. The parent's bind methods depend on this having run.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferPlanItemView_
    extends TransferPlanItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation and notification happen once, even if onFinishInflate is called both by
     * build and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TransferPlanItemView_(Context context) {
        super(context);
        init_();
    }

    public TransferPlanItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TransferPlanItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The bare constructor does not inflate; build calls onFinishInflate so the returned view
     * already has its fields set.
     */
    public static TransferPlanItemView build(Context context) {
        TransferPlanItemView_ instance = new TransferPlanItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_transfer_new, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this notifier the current static one only for the registration, then restores the
        // previous one, so views created meanwhile keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The lists exist from construction so onViewChanged can clear and refill them.
        textViews14 = new ArrayList<TextView>();
        views = new ArrayList<View>();
        textViews12 = new ArrayList<TextView>();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TransferPlanItemView build(Context context, AttributeSet attrs) {
        TransferPlanItemView_ instance = new TransferPlanItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TransferPlanItemView build(Context context, AttributeSet attrs, int defStyle) {
        TransferPlanItemView_ instance = new TransferPlanItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Clearing first keeps a repeated notification from adding views twice.
        textViews14.clear();
        views.clear();
        textViews12.clear();

        walkTag = ((TextView) hasViews.internalFindViewById(R.id.walkTag));
        planDesc = ((TextView) hasViews.internalFindViewById(R.id.planDesc));
        collectBtn = ((ImageButton) hasViews.internalFindViewById(R.id.collectBtn));
        layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout1));
        line = (hasViews.internalFindViewById(R.id.line));
        upBorder = (hasViews.internalFindViewById(R.id.upBorder));
        layout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout2));
        bottomBorder = (hasViews.internalFindViewById(R.id.bottomBorder));
        collectText = ((TextView) hasViews.internalFindViewById(R.id.collectText));
        timeTag = ((TextView) hasViews.internalFindViewById(R.id.timeTag));
        tagLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tagLayout));
        stationTag = ((TextView) hasViews.internalFindViewById(R.id.stationTag));
        rightBorder = (hasViews.internalFindViewById(R.id.rightBorder));
        item = ((RelativeLayout) hasViews.internalFindViewById(R.id.item));
        collectLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.collectLayout));
        planName = ((TextView) hasViews.internalFindViewById(R.id.planName));
        leftBorder = (hasViews.internalFindViewById(R.id.leftBorder));
        stopFlag = ((TextView) hasViews.internalFindViewById(R.id.stopFlag));

        // Only non-null views join the lists: stopFlag, planDesc and collectText for size 14; the
        // divider and four borders for colouring; and timeTag, stationTag and walkTag for size 12.
        if (stopFlag!= null) {
            textViews14 .add(stopFlag);
        }
        if (planDesc!= null) {
            textViews14 .add(planDesc);
        }
        if (collectText!= null) {
            textViews14 .add(collectText);
        }
        if (line!= null) {
            views .add(line);
        }
        if (upBorder!= null) {
            views .add(upBorder);
        }
        if (bottomBorder!= null) {
            views .add(bottomBorder);
        }
        if (leftBorder!= null) {
            views .add(leftBorder);
        }
        if (rightBorder!= null) {
            views .add(rightBorder);
        }
        if (timeTag!= null) {
            textViews12 .add(timeTag);
        }
        if (stationTag!= null) {
            textViews12 .add(stationTag);
        }
        if (walkTag!= null) {
            textViews12 .add(walkTag);
        }
        if (collectBtn!= null) {
            // Clicks reach the parent's collectBtn method, which calls the listener set through
            // setListener.
            collectBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransferPlanItemView_.this.collectBtn();
                }

            }
            );
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id yields null, and a wrong type fails only at the caller's
        // assignment.
        return (T) findViewById(id);
    }

}
