/*
 * Produces the URL for the fixed endpoint at Constants.LINE_STATION_INFO_URL with no query
 * parameters; toUrl returns ROOT_URL followed by that constant.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

public class PostLineStationModel extends PostBaseModel {

    @Override
    public String getSignContent() {
        return Constants.LINE_STATION_INFO_URL;
    }
    @Override
    public String getEncodeContent() {
        return getSignContent();
    }


    @Override
    public String toUrl() {

        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent());
        // This hash covers only the constant path and stays in v_signMsg; it is not added to the
        // URL.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        return sb1.toString();
    }
}
