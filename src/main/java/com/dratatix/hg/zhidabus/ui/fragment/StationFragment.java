/*
 * Station-search screen: the search button sends a non-empty query to the hosting activity's
 * searchStation, while an empty query only shows a prompt toast. Each search reapplies text sizes
 * from prefs.sysTxtSize to the button, field, title and right button. onResume resizes the button
 * and field, clears the query and resets DataMemoryInstance's station list. Touches outside the
 * edit field and the back button both hide the keyboard, and the back and right buttons are
 * forwarded to the main activity.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_station)
public class StationFragment extends BaseFragment {
    
	@ViewById
	TextView rightBtn;
	@ViewById
	TextView titleName;
	@ViewById
	EditText edit;
	@ViewById
	Button searchBtn;
	@Pref
	Prefs_ prefs;
	
	@Click
	void searchBtn(){
	    // Sizes are applied here as well as in onResume, so a sysTxtSize change made elsewhere
	    // reaches the title and right button at the next search.
	    ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), searchBtn, null, 18);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
		if(edit.isFocused()){
			AndroidUtil.softInputStateHidden(getActivity());
		}
        String queryStr =edit.getText().toString();
        if(TextUtils.isEmpty(queryStr) || TextUtils.equals(queryStr, "")){
            ToastUtil.showShort("请输入查询站点名称");
        }else{
            getMainActivity().searchStation(queryStr);
        }
	}
	@Override
    public void onResume() {
        super.onResume();
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), searchBtn, null, 18);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit, 16);
		edit.setText("");
		// Clears the shared station list on return, so anything that reads it sees null until a
		// new search fills it.
		DataMemoryInstance.getInstance().searchStationList = null;
	}
	
	@Touch
	void totalLayout(View v){
		// Only the edit field keeps the keyboard open; a touch on any other view hides it.
		if(v.getId()!=R.id.edit){
			AndroidUtil.softInputStateHidden(getMainActivity());
		}
	}
	
	@Click
	void rightBtn(){
		getMainActivity().rightClick();
	}
	
	@Click
	void backBtn(){
		if(edit.isFocused()){
			AndroidUtil.softInputStateHidden(getActivity());
		}
		getMainActivity().doBack(KeyEvent.KEYCODE_BACK, null);
	}
}
