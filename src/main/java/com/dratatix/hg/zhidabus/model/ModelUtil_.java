/*
 * Subclass of ModelUtil that holds an Android Context. getInstance_ returns a new instance on each
 * call, and rebind replaces the context and reruns the empty init_.
 */
package com.dratatix.hg.zhidabus.model;

import android.content.Context;

public final class ModelUtil_
    extends ModelUtil
{

    private Context context_;

    private ModelUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static ModelUtil_ getInstance_(Context context) {
        return new ModelUtil_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
