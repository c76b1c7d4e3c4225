/*
 * Turns each incoming push message into a dialog screen. It parses the message body as JSON into a
 * UMessage and starts PushDialogActivity_ with the message text.
 */
package com.dratatix.hg.zhidabus.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dratatix.hg.zhidabus.ui.activity.PushDialogActivity_;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.android.agoo.client.BaseConstants;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages and shows each one's text in PushDialogActivity_ under the extra "msg".
 */
public class MyPushIntentService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        String body = intent.getStringExtra(BaseConstants.MESSAGE_BODY);
        // A message without a body shows no dialog.
        if (body == null) {
            return;
        }
        try {
            UMessage msg = new UMessage(new JSONObject(body));
            Intent dialog = new Intent(context, PushDialogActivity_.class);
            dialog.putExtra("msg", msg.text);
            // The context here is a service, which has no task to start an activity in, so the
            // dialog needs a new task.
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        } catch (JSONException e) {
            // A body that is not valid JSON is only logged, and no dialog appears.
            Log.e("MyPushIntentService", "Bad push message", e);
        }
    }
}
