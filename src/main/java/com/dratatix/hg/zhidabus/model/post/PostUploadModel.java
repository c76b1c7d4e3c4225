/*
 * Builds the request URL for the endpoint at Constants.UPLOAD_FILE_URL with an evaluateId. toUrl
 * takes the MD5 of the raw query followed by v_password, escapes evaluateId in place, and returns
 * ROOT_URL, the escaped query and the v_signMsg parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostUploadModel extends PostBaseModel {

    public String evaluateId;//评语的 ID

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        // Signs first, while evaluateId still holds the value the caller set.
        sb.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        // getEncodeContent rewrites evaluateId, so after toUrl the field holds its escaped form.
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.UPLOAD_FILE_URL)
                .append("v_mid=").append(v_mid)
                .append("&evaluateId=").append(evaluateId);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Form-encodes the id so that characters such as & or spaces cannot break the query.
            evaluateId = URLEncoder.encode(evaluateId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();

    }
}
