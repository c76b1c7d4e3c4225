/*
 * Builds the request URL for the endpoint at Constants.NEWS_URL from two ints. toUrl hashes the
 * query plus v_password with MD5 and returns ROOT_URL, the same query and the v_signMsg parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

public class PostNewsModel extends PostBaseModel {

    public int v_count;
    public int v_id;

    @Override
    public String getSignContent() {
        // Int fields print as digits, so v_count 10 and v_id 0 give "&v_count=10&v_id=0".
        return Constants.NEWS_URL + "v_mid=" + v_mid + "&v_count=" + v_count + "&v_id=" + v_id;
    }

    @Override
    public String getEncodeContent() {
        // Nothing needs escaping, since digits and a minus sign are URL-safe; the signed and sent
        // queries are identical.
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
