/*
 * Shows one transit leg: boarding and alighting stops, a stop count, and a list of intermediate
 * stops that the stop-count label folds open and shut. The prefs field and the annotated views are
 * filled in by the TransitStationView_ subclass, prefs at construction and the views once its
 * layout is inflated. So bind, setData and setStations work only on instances built that way.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.layout_transit_station)
public class TransitStationView extends FrameLayout {
    /**
     * Tracks whether the stop list is shown; it starts false, so the first tap on the stop count
     * opens the list.
     */
    private boolean isVisible = false;
    @Pref
    Prefs_ prefs;
    @ViewById
    LinearLayout stationsLayout;

    @ViewById
    TextView startStation, endStation, stationNum;

    private Context context;

    public TransitStationView(Context context) {
        super(context);
        this.context = context;
    }

    public TransitStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TransitStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Returns this so a freshly built view can be bound and added in one expression.
     */
    public TransitStationView bind(String start, String end, int num) {
        // Each label's size comes from the stored text-size preference together with a base value,
        // 18 for the stop names and 16 for the count.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), startStation, 18.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), endStation, 18.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), stationNum, 16.0F);

        startStation.setText(start + " 上车");
        endStation.setText(end + " 下车");
        stationNum.setText(num + "站");
        return this;
    }

    /**
     * Appends one row per station title. Earlier rows are never removed, so calling it twice lists
     * the stations twice.
     */
    public void setData(List<BusLineResult.BusStation> datas) {
        for (BusLineResult.BusStation data : datas) {
            TextView textView = new TextView(context);
            textView.setText(data.getTitle());
            textView.setTextColor(getResources().getColor(R.color.search_text_color));
            ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), textView, 14.0F);
            stationsLayout.addView(textView);
        }
    }

    /**
     * Uses the same row styling as setData but takes plain names instead of search-result
     * stations; it also only appends.
     */
    public void setStations(List<String> datas) {
        for (String data : datas) {
            TextView textView = new TextView(context);
            textView.setText(data);
            textView.setTextColor(getResources().getColor(R.color.search_text_color));
            ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), textView, 14.0F);
            stationsLayout.addView(textView);
        }
    }

    /**
     * Flips isVisible, then shows or hides the list and swaps the arrow at the right of the count
     * label to match.
     */
    @Click
    void stationNum() {
        isVisible = !isVisible;
        if (isVisible) {
            stationsLayout.setVisibility(VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.ico_arrow_black_up);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to its own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            stationNum.setCompoundDrawables(null,null,drawable,null);
        } else {
            stationsLayout.setVisibility(GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.ico_arrow_black_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            stationNum.setCompoundDrawables(null,null,drawable,null);
        }
    }
}
