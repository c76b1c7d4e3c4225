/*
 * Creates the single FinderController instance on first request and injects the shared finder into
 * it.
 */
package com.dratatix.hg.zhidabus.controller;

import android.content.Context;

import com.dratatix.hg.zhidabus.finder.impl.ZhidaBusImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinderController_
    extends FinderController
{

    private static FinderController_ instance_;
    private Context context_;

    private FinderController_(Context context) {
        context_ = context;
    }

    public static FinderController_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps the current view-change notifier for null while the instance is built, then
            // puts the previous one back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context, not the caller's, so the singleton outlives any
            // single screen.
            instance_ = new FinderController_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        zhidaBusFinder = ZhidaBusImpl_.getInstance_(context_);
    }

}
