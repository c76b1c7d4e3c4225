/*
 * Builds the request URL for the endpoint at Constants.EVALUATE_URL, carrying line, stop, user,
 * trip times, stations, a numeric score and free text. toUrl takes the MD5 of the unescaped query
 * followed by v_password and stores it in v_signMsg. Next it escapes every String field in place
 * and returns ROOT_URL, the escaped query and the v_signMsg parameter. After the call, the fields
 * hold encoded values.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostEvaluateModel extends PostBaseModel {
    public String v_line_uuid;//线路标识
    public String v_line_dir;//线路方向
    public String v_line_bdid;//站点 ID
    public String userName;//用户名
    public String userPhone;//手机号
    public String takebusDate;//乘车日期
    public String onTime;//上车时间
    public String outTime;//下车时间
    public String onStationName;//上车站点
    public String outStationName;//下车站点
    /**
     * As an int it is written as plain digits, which need no escaping, so getEncodeContent leaves
     * it alone.
     */
    public int score;//评语分数
    public String evaluate;//评语

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // Fixed key order: the hash is computed over this string, so any reordering or renamed key
        // yields a different v_signMsg.
        sb.append(Constants.EVALUATE_URL).append("v_mid=").append(v_mid).append("&v_line_uuid=")
                .append(v_line_uuid).append("&v_line_dir=").append(v_line_dir).append
                ("&v_line_bdid=")
                .append(v_line_bdid).append("&userName=").append(userName)
                .append("&userPhone=").append(userPhone).append("&takebusDate=")
                .append(takebusDate).append("&onTime=")
                .append(onTime).append("&outTime=").append(outTime).append("&onStationName=")
                .append(onStationName).append("&outStationName=").append(outStationName).append
                ("&score=")
                .append(score).append("&evaluate=").append(evaluate);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {

        try {
            // Every field except score is escaped in place, including evaluate, whose free text
            // may contain spaces, & or =, for example "ok & fast" becomes "ok+%26+fast".
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
            v_line_dir = URLEncoder.encode(v_line_dir, "UTF-8");
            v_line_bdid = URLEncoder.encode(v_line_bdid, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
            userPhone = URLEncoder.encode(userPhone, "UTF-8");
            takebusDate = URLEncoder.encode(takebusDate, "UTF-8");
            onTime = URLEncoder.encode(onTime, "UTF-8");
            outTime = URLEncoder.encode(outTime, "UTF-8");
            onStationName = URLEncoder.encode(onStationName, "UTF-8");
            outStationName = URLEncoder.encode(outStationName, "UTF-8");
            evaluate = URLEncoder.encode(evaluate, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this handler is not expected to
            // run.
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        // Hashes before getEncodeContent mutates the fields, so the signature covers the raw,
        // unescaped values.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        // Rebuilds the query from the now-escaped fields; only this escaped form reaches the
        // returned URL.
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }

}
