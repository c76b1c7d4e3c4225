/*
 * Builds the URL for the endpoint at Constants.SEARCH_STATIONS_BY_LATLNG from lat, lng and
 * distance. toUrl hashes the query alone into v_signMsg and returns ROOT_URL plus that query, with
 * no signature parameter.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

public class PostSearchStationsByLatlngModel extends PostBaseModel {

    public double lat;
    public double lng;
    public double distance;

    @Override
    public String getSignContent() {

        // Doubles are written by Double.toString, so 30.5 gives "30.5" but 0.0001 gives "1.0E-4";
        // these characters are sent unescaped.
        return Constants.SEARCH_STATIONS_BY_LATLNG + "v_mid=" + v_mid + "&lat=" + lat + "&lng=" + lng + "&distance=" + distance;
    }

    @Override
    public String getEncodeContent() {
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent());
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        sb1.append(getEncodeContent());
        return sb1.toString();
    }
}
