/*
 * Shared fields and abstract hooks for the request builders below; each subclass's toUrl sets
 * v_signMsg.
 */
package com.dratatix.hg.zhidabus.model.post;

public abstract class PostBaseModel {

    public String v_mid = "YOUR_MID";
    public String v_password = "YOUR_SIGN_PASSWORD";
    public String v_signMsg;

    public abstract String toUrl();

    public abstract String getSignContent();

    public abstract String getEncodeContent();
}
