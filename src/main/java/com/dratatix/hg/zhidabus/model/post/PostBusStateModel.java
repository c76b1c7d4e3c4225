/*
 * Builds the request URL for the endpoint at Constants.BUS_STATE_URL from a line name, direction
 * and date. toUrl hashes the raw query plus v_password with MD5 into v_signMsg. It then escapes
 * the three fields in place and returns ROOT_URL, the escaped query and the v_signMsg parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostBusStateModel extends PostBaseModel {

    public String line_name;//线路名称
    public String direction;//线路方向
    public String date;//调度日期

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // The hash is taken over this exact string, so changing key names or their order changes
        // v_signMsg.
        sb.append(Constants.BUS_STATE_URL).append("v_mid=").append(v_mid).append
                ("&line_name=")
                .append(line_name).append("&direction=").append(direction).append("&date=")
                .append(date);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Escapes in place; for example a date "2 1" would become "2+1". From here on the
            // fields keep their encoded form.
            line_name = URLEncoder.encode(line_name, "UTF-8");
            direction = URLEncoder.encode(direction, "UTF-8");
            date = URLEncoder.encode(date, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        // Must follow the hash, since it rewrites line_name, direction and date; the signed text
        // and the sent text differ only by this escaping.
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
