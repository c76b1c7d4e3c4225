/*
 * Wires a StationItemView subclass to the item_station layout and moves two of its methods onto
 * other threads. Each constructor runs init_, which creates the preferences and the DAO and
 * registers the instance with its own view-change notifier. onFinishInflate then inflates the
 * layout once and fires that notifier, so onViewChanged fills every view field and both view
 * lists. doUi is reposted to the main thread through handler_, and getNames runs on the background
 * executor.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.dao.impl.UuidDaoImpl_;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StationItemView_
    extends StationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and listeners notified at most once,
     * whether the call comes from build or from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever the
     * caller's thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public StationItemView_(Context context) {
        super(context);
        init_();
    }

    public StationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StationItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The bare constructor does not inflate, so the view fields stay null until onFinishInflate
     * runs; build makes that call before returning.
     */
    public static StationItemView build(Context context) {
        StationItemView_ instance = new StationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_station, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the static current one so the registration below
        // attaches to it; the previous one is put back at the end so other views built meanwhile
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        prefs = new Prefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textViews16 = new ArrayList<TextView>();
        views = new ArrayList<View>();
        uuidDao = UuidDaoImpl_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StationItemView build(Context context, AttributeSet attrs) {
        StationItemView_ instance = new StationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StationItemView build(Context context, AttributeSet attrs, int defStyle) {
        StationItemView_ instance = new StationItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Clearing first keeps a second notification from adding each view twice.
        textViews16.clear();
        views.clear();
        layout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout2));
        stationName = ((TextView) hasViews.internalFindViewById(R.id.stationName));
        item = ((RelativeLayout) hasViews.internalFindViewById(R.id.item));
        stationDistance = ((TextView) hasViews.internalFindViewById(R.id.stationDistance));

        bottomBorder = (hasViews.internalFindViewById(R.id.bottomBorder));
        layout1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout1));
        img2 = ((ImageView) hasViews.internalFindViewById(R.id.img2));
        upBorder = (hasViews.internalFindViewById(R.id.upBorder));
        img1 = ((ImageView) hasViews.internalFindViewById(R.id.img1));
        leftBorder = (hasViews.internalFindViewById(R.id.leftBorder));
        line = (hasViews.internalFindViewById(R.id.line));
        rightBorder = (hasViews.internalFindViewById(R.id.rightBorder));
        stationLine = ((TextView) hasViews.internalFindViewById(R.id.stationLine));
        busStation = ((TextView) hasViews.internalFindViewById(R.id.busStation));

        // Only views present in the layout join the lists: textViews16 gets busStation,
        // stationDistance and stationLine in that order, and views gets the divider and four
        // borders.
        if (busStation!= null) {
            textViews16 .add(busStation);
        }
        if (stationDistance!= null) {
            textViews16 .add(stationDistance);
        }
        if (stationLine!= null) {
            textViews16 .add(stationLine);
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
    }

    @Override
    public void doUi(final DBStationModel forStation, final String name) {
        // Whatever thread calls doUi, the parent implementation runs later on the UI thread, so
        // this call returns before the views change.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StationItemView_.super.doUi(forStation, name);
            }


        }
        );
    }

    @Override
    public void getNames(final DBStationModel model) {
        // The parent getNames runs on a worker thread with zero delay; any Throwable is handed to
        // the default uncaught-exception handler rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StationItemView_.super.getNames(model);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a missing id gives null, and a view of another type fails only where the
        // caller assigns it.
        return (T) findViewById(id);
    }

}
