/*
 * A header for a bus line that shows the first and last station names, the first and last bus
 * times, and an arrow button. It can be filled from a map search result or from a stored line
 * record. A tap on the arrow is passed to a ClickListener the caller registers. setStationBtn lets
 * the caller show the arrow up or down to match its own expanded state.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;

import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_line_title)
public class LineTitleView extends RelativeLayout {
    @ViewById
    TextView startStation;
    @ViewById
    TextView endStation;
    @ViewById
    TextView firstBus;
    @ViewById
    TextView lastBus;
    @ViewById
    ImageView stationBtn;
    /**
     * Starts null and is set only through setListener.
     */
    ClickListener listener;

    public LineTitleView(Context context) {
        super(context);
    }

    public LineTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a non-empty station list: get(0) on an empty list throws IndexOutOfBoundsException.
     * With a single station, its title fills both ends.
     */
    public void bind(BusLineResult busLineResult) {
        List<BusLineResult.BusStation> allStation = busLineResult.getStations();
        // HH is the 24-hour field, so 6:05 pm shows as 18:05. This constructor uses the default
        // locale and time zone.
        SimpleDateFormat sTime = new SimpleDateFormat("HH:mm");
        startStation.setText(allStation.get(0).getTitle());
        endStation.setText(allStation.get(allStation.size() - 1).getTitle());
        firstBus.setText(sTime.format(busLineResult.getStartTime()));
        lastBus.setText(sTime.format(busLineResult.getEndTime()));
    }

    /**
     * Copies the stored strings unchanged, with none of the time formatting the other overload
     * applies.
     */
    public void bind(DBLineModel dbLineModel) {
        startStation.setText(dbLineModel.start);
        endStation.setText(dbLineModel.end);
        firstBus.setText(dbLineModel.firstBus);
        lastBus.setText(dbLineModel.lastBus);
    }

    /**
     * Reached through the click handler LineTitleView_ attaches to stationBtn. setListener must
     * have been called first, because listener starts out null.
     */
    @Click
    void stationBtn() {
        listener.onClick();
    }

    /**
     * Only swaps the arrow image, up when expanded and down otherwise. It neither stores the state
     * nor calls the listener.
     */
    public void setStationBtn(boolean expanded) {
        if (expanded) {
            stationBtn.setImageResource(R.mipmap.ico_arrow_up);
        } else {
            stationBtn.setImageResource(R.mipmap.ico_arrow_down);
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClick();
    }


}
