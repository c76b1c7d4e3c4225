/*
 * Holds the start and end of a transfer trip and starts navigation between them. A start picked on
 * the search screen overrides the stored own position from then on. Until a start is picked,
 * getStartLocation and getStartAddress read the preferences on each call, so a newer fix stored by
 * the main screen is picked up. The fields are set only from results of the search screen.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.ui.activity.SearchLocationActivity_;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Transfer screen (tab 1). Start and end are picked on SearchLocationActivity_; until another
 * start is picked, the own position stored by the main screen is the start. The search itself
 * runs in MainActivity.rightClick.
 */
@EFragment(R.layout.fragment_transfer)
public class TransferFragment extends BaseFragment {

    /**
     * Request codes that route the search screen's result to onStartResult or onEndResult.
     */
    static final int START_REQUEST = 1;
    static final int END_REQUEST = 2;

    @ViewById
    TextView titleName;
    @ViewById
    TextView rightBtn;
    @ViewById
    TextView startText;
    @ViewById
    TextView endText;
    @Pref
    Prefs_ prefs;

    /**
     * Null until the search screen returns a result. startLocation and startAddress are always set
     * together.
     */
    private LatLng startLocation, endLocation;
    private String startAddress, endAddress;

    @AfterViews
    void afterViews() {
        // Each text is scaled from its own base size by the size setting stored in the
        // preferences.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), startText, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), endText, 16);
        // With no known start, the start field is left empty instead of showing the fallback
        // label.
        startText.setText(getStartLocation() == null ? null : getStartAddress());
        endText.setText(endAddress);
    }

    public LatLng getStartLocation() {
        if (startLocation != null) {
            return startLocation;
        }
        // The coordinate is stored as the bits of a double in a long. A stored value of 0 decodes
        // to 0.0, which returns null below.
        double latitude = Double.longBitsToDouble(prefs.latitude().get());
        // 0 until the first fix is stored; MIN_VALUE when the fix failed.
        if (latitude == 0 || latitude == Double.MIN_VALUE) {
            return null;
        }
        // Longitude is read from the preference named lonitude.
        return new LatLng(latitude, Double.longBitsToDouble(prefs.lonitude().get()));
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public String getStartAddress() {
        if (startLocation != null) {
            return startAddress;
        }
        // If the stored address is empty, the fixed label "我的位置" is shown instead.
        String address = prefs.address().get();
        return TextUtils.isEmpty(address) ? "我的位置" : address;
    }

    public String getEndAddress() {
        return endAddress;
    }

    @Click
    void startText() {
        SearchLocationActivity_.intent(this).startForResult(START_REQUEST);
    }

    @Click
    void endText() {
        SearchLocationActivity_.intent(this).startForResult(END_REQUEST);
    }

    @OnActivityResult(START_REQUEST)
    void onStartResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            startAddress = data.getStringExtra("name");
            // A missing coordinate extra reads as 0.
            startLocation = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            startText.setText(startAddress);
        }
    }

    @OnActivityResult(END_REQUEST)
    void onEndResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            endAddress = data.getStringExtra("name");
            endLocation = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            endText.setText(endAddress);
        }
    }

    @Click
    void rightBtn() {
        getMainActivity().rightClick();
    }

    @Click
    void naviBtn() {
        // The start is checked first, so with both points missing only the start prompt shows.
        if (getStartLocation() == null) {
            ToastUtil.showShort("请输入起点");
        } else if (getEndLocation() == null) {
            ToastUtil.showShort("请输入终点");
        } else {
            // Start and end are sent as picked, or the stored position is used as the start when
            // none was picked.
            getMainActivity().routeplanToNavi(getStartLocation(), getEndLocation(), getStartAddress(), getEndAddress());
        }
    }

    @Click
    void backBtn() {
        // The back button goes through MainActivity's back-key handling, with no key event.
        getMainActivity().doBack(KeyEvent.KEYCODE_BACK, null);
    }
}
