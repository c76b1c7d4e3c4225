// Plain stand-in of the share service's one-click share, written so the app runs here. There is
// no platform to share to; show() hands the result back to the callback on the main looper 2 s
// later, when a user would have picked a platform (the app writes the shared screenshot up to
// 1 s after calling show()). At that moment:
//  - the image to share is missing (no file at the image path): onError with the cause;
//  - else by the system property "zhidabus.share": "cancel" -> onCancel, "error" -> onError,
//    any other value -> onComplete on the platform of that name; unset -> onComplete on "Wechat".
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static final String CHOICE_PROPERTY = "zhidabus.share";
    private static final String DEFAULT_PLATFORM = "Wechat";
    private static final int ACTION_SHARE = 9;
    private static final long PICK_DELAY_MS = 2000;

    private String imagePath;
    private PlatformActionListener callback;
    private boolean ssoDisabled;

    public OnekeyShare() {
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener l = callback;
        final String path = imagePath;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                String choice = System.getProperty(CHOICE_PROPERTY);
                String name = choice == null || choice.trim().isEmpty() ? DEFAULT_PLATFORM : choice.trim();
                boolean cancel = "cancel".equalsIgnoreCase(name);
                boolean error = "error".equalsIgnoreCase(name);
                Platform platform = new Platform(cancel || error ? DEFAULT_PLATFORM : name);
                if (path != null && !new File(path).isFile()) {
                    l.onError(platform, ACTION_SHARE, new FileNotFoundException(path));
                } else if (cancel) {
                    l.onCancel(platform, ACTION_SHARE);
                } else if (error) {
                    l.onError(platform, ACTION_SHARE, new IOException("share failed"));
                } else {
                    l.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        }, PICK_DELAY_MS);
    }
}
