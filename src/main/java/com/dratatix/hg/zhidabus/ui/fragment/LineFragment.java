/*
 * Line-search screen: the search button reads the typed query and either passes it to the hosting
 * activity's searchLine or, for BRT and BRT1, loads line BRT1 directly. That load checks lineDao
 * first and falls back to a server request through fc, with this fragment as the callback. Server
 * results are stored in lineDao and, like cached ones, handed to doUi. doUi closes the progress
 * dialog and then either shows a not-found toast or puts the list in DataMemoryInstance and opens
 * LineDetailActivity_. onResume clears the query and the shared line list.
 */
package com.dratatix.hg.zhidabus.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.db.DataMemoryInstance;
import com.dratatix.hg.zhidabus.db.dao.LineDao;
import com.dratatix.hg.zhidabus.db.dao.impl.LineDaoImpl;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.ModelUtil;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.json.JsonLineResult;
import com.dratatix.hg.zhidabus.model.post.PostLineModel;
import com.dratatix.hg.zhidabus.ui.activity.LineDetailActivity_;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.ChangeTxtSizeUtil;
import com.dratatix.hg.zhidabus.util.Prefs_;
import com.dratatix.hg.zhidabus.util.ToastUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_line)
public class LineFragment extends BaseFragment implements FinderCallBack
{
   @ViewById
   Button searchBtn;
   @ViewById
   EditText edit;
   @ViewById
   TextView title;
   @Pref
   Prefs_ prefs;
   @Bean
   FinderController fc;
   @Bean(LineDaoImpl.class)
   LineDao lineDao;
   
    String city;

    @AfterViews
    void afterViews(){
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), title, 20);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), searchBtn, null, 18);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit, 16);
        city = prefs.city().get();
    }
	
    @Touch
	void totalLayout(View v){
		// A touch on any view other than the edit field hides the keyboard, so tapping outside the
		// field dismisses it while typing in the field still works.
		if(v.getId()!=R.id.edit){
			AndroidUtil.softInputStateHidden(getMainActivity());
		}
	}
	@Click
	void backBtn(){
		if(edit.isFocused()){
			AndroidUtil.softInputStateHidden(getActivity());
		}
		getMainActivity().doBack(KeyEvent.KEYCODE_BACK, null);
	}
	@Click
	void searchBtn(){
		if(edit.isFocused()){
			AndroidUtil.softInputStateHidden(getActivity());
		}
        String queryStr =edit.getText().toString();
        if(TextUtils.isEmpty(queryStr)){
            ToastUtil.showShort("请输入查询线路名称");
        }else if(queryStr.toUpperCase().equals("BRT") || queryStr.toUpperCase().equals("BRT1")){
            if(!AndroidUtil.isNetworkConnected(getActivity())){
                ToastUtil.showShort("网络异常");
            }else{
                startProgressDialog("正在查询...");
                getLineDetail("BRT1");
            }
        }else{
            getMainActivity().searchLine(queryStr);
        }
	}
	
	@Background
    void getLineDetail(String uuid){
        // A null or empty cache result counts as a miss and starts the server request; otherwise
        // the cached lines go straight to doUi.
        List<DBLineModel> list = lineDao.queryByUuid(uuid);
        if(list ==null || list.isEmpty()){
            getLineDetailFromServer(uuid);
        }else{
            doUi(list);
        }
	}
    
	@Background
    void getLineDetailFromServer(String uuid){
        Logger.i("getLineDetailFromServer");
        PostLineModel plm = new PostLineModel();
        plm.v_line_uuid = uuid;
        String path = plm.toUrl();
        Logger.i("path------------------------------------" + path);
        // Passes this fragment as the callback, so the server's answer arrives in
        // onFindDataCallBack on success or in onFailedCallBack on failure.
        fc.getZhidaBusFinder(FinderType.LINE_INFO_FIND).getLineInfo(path, this);
        Logger.i("executeRequest " + path);
    }
	
	@UiThread
    void doUi(List<DBLineModel> list){
	    // Runs first on every path, including failures passed in as null, so the dialog started in
	    // searchBtn is always closed.
	    stopProgressDialog();
        if(list ==null || list.isEmpty()){
            edit.setText("");
            ToastUtil.showShort("查询不到相关线路");
        }else{
            // LineDetailActivity_ receives the list through this shared holder rather than through
            // the intent; onResume sets it back to null.
            DataMemoryInstance.getInstance().searchLineList = list;
            Intent intent = new Intent(getMainActivity(),LineDetailActivity_.class);
            startActivity(intent);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), searchBtn, null, 18);
		ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit, 16);
		edit.setText("");
		// Resets the shared list when the screen returns, so the next detail screen sees only a
		// new search result.
		DataMemoryInstance.getInstance().searchLineList = null;
	}

    @Override
    public void onFindDataCallBack(int requestCode, Object obj) {
        JsonLineResult lineResult = (JsonLineResult)obj;
        // Result code "00" is the success case; any other code is reported through doUi(null) as a
        // not-found result.
        if(lineResult.result.equals("00")){
            List<DBLineModel> list = ModelUtil.JsonLineToDBLine(lineResult);
            // Each converted line is saved, so a later getLineDetail can find it in lineDao
            // without another server request.
            for(DBLineModel model:list){
                lineDao.addLine(model);
            }
            doUi(list);
        }else{
            doUi(null);
        }
    }

    @Override
    public void onFailedCallBack(int requestCode, Object obj) {
        // A failed request shows the same not-found toast and empty field as a successful request
        // that returned no lines.
        doUi(null);
    }
}
