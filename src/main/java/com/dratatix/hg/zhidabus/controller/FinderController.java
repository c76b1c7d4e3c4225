/*
 * Singleton bean that hands out the shared finder and remembers the ids given with the latest
 * request, so the background tasks with those ids can be cancelled later.
 */
package com.dratatix.hg.zhidabus.controller;

import com.dratatix.hg.zhidabus.finder.ZhidaBusFinder;
import com.dratatix.hg.zhidabus.finder.impl.ZhidaBusImpl;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;

@EBean(scope = EBean.Scope.Singleton)
public class FinderController {

    @Bean(ZhidaBusImpl.class)
    ZhidaBusFinder zhidaBusFinder;

    private int[] threadId;

    public ZhidaBusFinder getZhidaBusFinder(int... id) {
        // Each call replaces the stored ids, so cancaleBackground cancels only the ids from the
        // most recent call.
        this.threadId = id;
        return zhidaBusFinder;
    }

    public void cancaleBackground(){
        if (threadId != null && threadId.length > 0){
            for (int id : threadId) {
                // Cancels by the id's string form, for example 9 becomes "9", and also interrupts
                // tasks that are already running.
                BackgroundExecutor.cancelAll(String.valueOf(id), true);
            }
        }
        threadId = null;
    }
}
