// Plain stand-in of the push service's receiving end, written so the app runs here. A Service
// that passes each message Intent (one carrying the extra
// org.android.agoo.client.BaseConstants.MESSAGE_BODY) on to onMessage(Context, Intent), on the
// main thread; other starts (a plain startService) are ignored.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.android.agoo.client.BaseConstants;

public class UmengBaseIntentService extends Service {

    public UmengBaseIntentService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(BaseConstants.MESSAGE_BODY)) {
            onMessage(this, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
