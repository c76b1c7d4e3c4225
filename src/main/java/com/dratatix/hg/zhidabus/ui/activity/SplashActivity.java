/*
 * Launch screen. When it is the task root, it enables push through PushAgent, logs the
 * registration token and state, starts MyPushIntentService and routes push intents to it, then
 * opens MainActivity_ after a delay and finishes. When it is not the task root, it finishes at
 * once and starts nothing.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.service.MyPushIntentService;
import com.dratatix.hg.zhidabus.util.AndroidUtil;
import com.dratatix.hg.zhidabus.util.logger.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_splash)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashActivity extends Activity {

    @AfterViews
    void afterViews() {
        // Without this check, a relaunch on top of a running task would queue another
        // MainActivity_.
        if (!isTaskRoot()) {
            finish();
        } else {
            AndroidUtil.setTranslucentStatus(this);
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.enable();
            mPushAgent.onAppStart();
            String device_token = UmengRegistrar.getRegistrationId(this);
            Logger.i("token:"+device_token);
            Logger.i("是否注册成功--------------------" + String.valueOf(mPushAgent.isRegistered()));
            startService(new Intent(this, MyPushIntentService.class));
            mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
            startMain();
        }


    }

    void getMD5() {
    }

    /**
     * Posted to the UI thread 1500 ms after the call. finish removes the splash screen from the
     * back stack.
     */
    @UiThread(delay = 1500)
    void startMain() {
        MainActivity_.intent(this).start();
        finish();
    }
}
