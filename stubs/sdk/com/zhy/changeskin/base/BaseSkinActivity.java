// Small working replacement of the in-app skin switcher's base activity (a library not served
// anywhere), written so the app runs here. A FragmentActivity that registers itself with
// SkinManager, so the views its layouts mark with "skin:<resName>:<attr>" tags follow the skin.
package com.zhy.changeskin.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zhy.changeskin.SkinManager;

public class BaseSkinActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().register(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        SkinManager.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SkinManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
