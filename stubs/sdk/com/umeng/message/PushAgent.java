// Plain stand-in of the push service, written so the app runs here. enable() registers the
// device at once (a device token is made and kept in the app's preferences); the service class
// given is kept. No message ever arrives from outside: a message is delivered by starting that
// service with an Intent whose extra org.android.agoo.client.BaseConstants.MESSAGE_BODY holds the
// message JSON (see UmengBaseIntentService).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private volatile Context context;
    private volatile boolean enabled;
    private volatile Class<? extends UmengBaseIntentService> serviceClass;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new PushAgent(app);
        } else {
            instance.context = app;
        }
        return instance;
    }

    public void enable() {
        enabled = true;
        UmengRegistrar.register(context);
    }

    public void onAppStart() {
    }

    public boolean isRegistered() {
        return !UmengRegistrar.getRegistrationId(context).isEmpty();
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        this.serviceClass = serviceClass;
    }
}
