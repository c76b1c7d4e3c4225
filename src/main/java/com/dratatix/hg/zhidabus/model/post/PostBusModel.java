/*
 * Builds the request URL for the endpoint at Constants.BUS_POSITION_URL from a line, direction and
 * stop. toUrl first takes the MD5 of the unescaped query followed by v_password. It then
 * URL-encodes the three fields in place and rebuilds the same query after Constants.ROOT_URL,
 * appending the hash as v_signMsg. Because of this order, the hash covers the raw values while the
 * URL carries the escaped ones.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostBusModel extends PostBaseModel {

    public String v_line_uuid;//线路标识
    public String v_line_dir;//线路方向
    public String v_line_bdid;//站点 ID

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.BUS_POSITION_URL).append("v_mid=").append(v_mid).append
                ("&v_line_uuid=")
                .append(v_line_uuid).append("&v_line_dir=").append(v_line_dir).append
                ("&v_line_bdid=").append(v_line_bdid);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {

        try {
            // Replaces each field with its form-encoded copy, for example "A B&C" becomes
            // "A+B%26C", so an & or = inside a value cannot split the query. After toUrl returns,
            // these fields hold the escaped text, not what the caller set.
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
            v_line_dir = URLEncoder.encode(v_line_dir, "UTF-8");
            v_line_bdid = URLEncoder.encode(v_line_bdid, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        // The hash input is the full endpoint path and raw query with v_password appended
        // directly, with no separator.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        // Runs after the hash because it overwrites the fields; swapping the two steps would sign
        // the escaped text instead.
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
