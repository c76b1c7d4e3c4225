/*
 * Builds the URL for the endpoint at Constants.SEARCH_STATION_URL with a station name. toUrl
 * hashes the raw query alone into v_signMsg, then escapes name in place and returns ROOT_URL plus
 * the escaped query, with no signature parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostSearchStationModel extends PostBaseModel {

    public String name;

    @Override
    public String getSignContent() {
        return Constants.SEARCH_STATION_URL + "v_mid=" + v_mid + "&name=" + name;
    }

    @Override
    public String getEncodeContent() {
        try {
            // Escapes in place; a name "A B" becomes "A+B" and stays that way in the field.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent());
        // Hashed without v_password, and the result is kept only in v_signMsg.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        return sb1.toString();
    }
}
