/*
 * Builds the request URL for the endpoint at Constants.LINE_INFO_URL with a single line id. toUrl
 * may rewrite that id, then takes the MD5 of the raw query followed by v_password. It escapes the
 * id in place and returns ROOT_URL, the escaped query and the v_signMsg parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostLineModel extends PostBaseModel {

    public String v_line_uuid;//线路标识

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.LINE_INFO_URL).append("v_mid=").append(v_mid).append("&v_line_uuid=")
                .append(v_line_uuid);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Escapes in place, so the field holds encoded text after toUrl.
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        // line 30092 is requested, and signed, under the name "BRT"
        if (v_line_uuid.equals("30092")) {
            // Written into the field itself, so after toUrl the model holds "BRT" rather than
            // "30092".
            v_line_uuid = "BRT";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        // Hashes the possibly renamed, still unescaped id together with v_password.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
