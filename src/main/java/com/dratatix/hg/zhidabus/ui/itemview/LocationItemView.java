/*
 * Row view for a place search result. bind applies the saved text-size setting to the two text
 * views and fills them with a PoiInfo's name and address. The view fields and prefs are filled in
 * by LocationItemView_.
 */
package com.dratatix.hg.zhidabus.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_location)
public class LocationItemView extends FrameLayout {

    @ViewById
    TextView locationName;

    @ViewById
    TextView locationAddress;

    @Pref
    Prefs_ prefs;


    public LocationItemView(Context context) {
        super(context);
    }

    public LocationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(PoiInfo searchKey) {
        // Passes the saved size setting, with 20 for the name and 16 for the address.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), locationName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), locationAddress, 16);
        // A null name or address leaves the old text in place, so a reused row can keep showing
        // the previous result's value.
        if (searchKey.name != null) {
            locationName.setText(searchKey.name);
        }

        if (searchKey.address != null) {
            locationAddress.setText(searchKey.address);
        }
    }
}
