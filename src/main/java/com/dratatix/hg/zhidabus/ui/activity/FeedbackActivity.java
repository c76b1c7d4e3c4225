/*
 * Collects a complaint and optional contact details, checks them, and posts them to the server.
 * The publish button hides the keyboard and checks that content is present, that any phone number
 * is valid and that the network is up. It then opens a progress dialog and starts the background
 * post. The request is sent through FinderController's feedback finder with this activity as
 * callback. Both callback methods close the dialog, and a "200" result also clears the form.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.common.FinderType;
import com.dratatix.hg.zhidabus.controller.FinderController;
import com.dratatix.hg.zhidabus.finder.FinderCallBack;
import com.dratatix.hg.zhidabus.model.json.JsonBaseModel;
import com.dratatix.hg.zhidabus.model.post.PostFeedbackModel;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_feedback)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FeedbackActivity extends BaseActivity implements FinderCallBack {

    /**
     * Supplies the finder that sends the feedback request.
     */
    @Bean
    FinderController fc;

    @ViewById
    EditText content;
    @ViewById
    EditText name;
    @ViewById
    EditText numEdit;

    @Pref
    Prefs_ prefs;

    /**
     * The three inputs and two hint labels are grouped so their text sizes can be scaled in one
     * call each.
     */
    @ViewsById({R.id.content, R.id.name, R.id.numEdit})
    List<EditText> ets;
    @ViewsById({R.id.nameTip, R.id.numTip})
    List<TextView> tvs;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.complaint_feedback);
        setRightBtnText(R.string.publish);
        setRightBtn(R.drawable.submit_selector);
        initView();
    }

    void initView() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        // The labels use a base size of 16 and the inputs 14, both scaled by the stored text-size
        // preference.
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), tvs, 16);
        ChangeTxtSizeUtil.editTextsChange(prefs.sysTxtSize().get(), ets, 14);
    }

    @Click
    void rightBtn() {
        AndroidUtil.softInputStateHidden(FeedbackActivity.this);
        String contentStr = content.getText().toString();
        String numberStr = numEdit.getText().toString();
        // TextUtils.isEmpty already rejects null and "", so either check alone blocks empty
        // content. Whitespace-only text passes.
        if (TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr, "")) {
            ToastUtil.showShort("请输入投诉内容");
            return;
        }
        // The phone number is optional. It is checked with isMobileNum only when something was
        // typed.
        if (!TextUtils.isEmpty(numberStr) && !AndroidUtil.isMobileNum(numberStr)) {
            ToastUtil.showShort("请输入正确的手机号码");
            return;
        }
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return;
        }
        // The dialog opens before the post starts and is closed only in the two callbacks.
        startProgressDialog("正在提交...");
        postFeedbackToServer();
    }

    /**
     * Runs on a background thread through AndroidAnnotations, so the request does not block the UI
     * thread.
     */
    @Background
    void postFeedbackToServer() {
        PostFeedbackModel model = new PostFeedbackModel();
        // No separator is added, so release "9" gives "Android9".
        model.v_osversion = "Android" + Build.VERSION.RELEASE;
        // An empty name or phone is sent as "-1" instead of an empty value.
        model.v_name = TextUtils.isEmpty(name.getText().toString()) ? "-1" : name.getText().toString();
        model.v_phone = TextUtils.isEmpty(numEdit.getText().toString()) ? "-1" : numEdit.getText().toString();
        model.v_content = content.getText().toString();
        // toUrl turns the filled model into the request path, which is also logged after sending.
        String path = model.toUrl();
        fc.getZhidaBusFinder(FinderType.FEEDBACK_FIND).feedBack(path, this);
        Logger.i("executeRequest " + path);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        // The callback object is cast to JsonBaseModel. Only the result string "200" counts as
        // success; anything else shows a failure toast and keeps the typed text.
        JsonBaseModel model = (JsonBaseModel) obj;
        if (model.result.equals("200")) {
            ToastUtil.showShort("发送成功");
            // Clears all three inputs and their focus, so another complaint can start from an
            // empty form.
            content.setText("");
            numEdit.setText("");
            name.setText("");

            content.clearFocus();
            numEdit.clearFocus();
            name.clearFocus();
        } else {
            ToastUtil.showShort("发送失败");
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // On request failure the dialog closes and the form is left as typed, so the user can
        // resend.
        stopProgressDialog();
        ToastUtil.showShort("发送失败");
    }
}
