package com.dratatix.hg.zhidabus.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening and closing.
 */
public class SoftKeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        /**
         * softKeybardHeight is the height of the window hidden below the visible frame, in pixels.
         */
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * Calls listener on each layout that changes the hidden height. The keyboard counts as visible
     * when more than a quarter of the window is hidden.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int previousHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = decorView.getRootView().getHeight();
                int hiddenHeight = rootHeight - rect.bottom;
                if (hiddenHeight != previousHeight) {
                    previousHeight = hiddenHeight;
                    listener.onSoftKeyBoardChange(hiddenHeight, hiddenHeight > rootHeight / 4);
                }
            }
        });
    }
}
