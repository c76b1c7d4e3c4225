/*
 * A frame view for a map station marker that shows a number. bind writes the number into its one
 * text child and returns the view for chaining.
 */
package com.dratatix.hg.zhidabus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_map_station)
public class MapStationView extends FrameLayout {
    @ViewById
    TextView index;

    public MapStationView(Context context) {
        super(context);
    }

    public MapStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * String.valueOf gives the decimal text, so 12 shows as "12" and -3 as "-3"; no range is
     * checked. index is null until MapStationView_ has inflated the layout.
     */
    public MapStationView bind(int ind) {
        index.setText(String.valueOf(ind));
        return this;
    }
}
