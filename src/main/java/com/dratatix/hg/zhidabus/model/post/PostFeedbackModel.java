/*
 * Builds the request URL for the endpoint at Constants.FEEDBACK_URL from v_osversion, v_name,
 * v_phone and v_content. toUrl hashes the raw query plus v_password with MD5 into v_signMsg. It
 * then escapes the four fields in place and returns ROOT_URL, the escaped query and the v_signMsg
 * parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostFeedbackModel extends PostBaseModel {

    public String v_osversion;//操作系统
    public String v_name;//用户名
    public String v_phone;//手机号码
    public String v_content;//反馈内容

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // The hash input is exactly this text, so the key order here fixes what v_signMsg covers.
        sb.append(Constants.FEEDBACK_URL)
                .append("v_mid=").append(v_mid)
                .append("&v_osversion=").append(v_osversion)
                .append("&v_name=").append(v_name)
                .append("&v_phone=").append(v_phone)
                .append("&v_content=").append(v_content);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Each value is replaced by its form-encoded copy, so feedback text such as "a=b c"
            // becomes "a%3Db+c" and cannot add query keys.
            v_osversion = URLEncoder.encode(v_osversion, "UTF-8");
            v_name = URLEncoder.encode(v_name, "UTF-8");
            v_phone = URLEncoder.encode(v_phone, "UTF-8");
            v_content = URLEncoder.encode(v_content, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        // The signature is taken over the unescaped text; escaping happens afterwards.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        // The same query is rebuilt from the escaped fields, so the two differ only by encoding.
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
