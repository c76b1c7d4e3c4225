/*
 * Builds the request URL for the endpoint at Constants.SATISFACTION_URL, carrying a line, ratings
 * for several aspects of a ride, comments, an overall score and user contact fields, all as
 * Strings. toUrl takes the MD5 of the raw query followed by v_password and stores it in v_signMsg.
 * It then escapes every field in place and returns ROOT_URL, the escaped query and the v_signMsg
 * parameter, so the fields hold encoded text afterwards.
 */
package com.dratatix.hg.zhidabus.model.post;

import com.dratatix.hg.zhidabus.util.Constants;
import com.dratatix.hg.zhidabus.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostSatisfactionModel extends PostBaseModel {
    public String line;//线路
    public String weather;//乘车时天气
    public String waitingTime;//候车时间
    public String convenience;//换乘便捷度
    public String attitude;//驾驶员态度
    public String information;//站点信息丰富程度
    public String comfortability;//舒适度
    public String waitingEnvironment;//候车环境
    public String sanitationEnvironment;//车内卫生环境
    public String comments;//意见或建议
    /**
     * Unlike the int score in PostEvaluateModel, this is a String and goes through URL escaping
     * with the rest.
     */
    public String score;//总体评分
    public String userName;//用户名
    public String userPhone;//电话

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // The hash is computed over exactly this concatenation, so adding, removing or reordering
        // a key changes v_signMsg.
        sb.append(Constants.SATISFACTION_URL)
                .append("v_mid=").append(v_mid)
                .append("&line=").append(line)
                .append("&weather=").append(weather)
                .append("&waitingTime=").append(waitingTime)
                .append("&convenience=").append(convenience)
                .append("&attitude=").append(attitude)
                .append("&information=").append(information)
                .append("&comfortability=").append(comfortability)
                .append("&waitingEnvironment=").append(waitingEnvironment)
                .append("&sanitationEnvironment=").append(sanitationEnvironment)
                .append("&comments=").append(comments)
                .append("&score=").append(score)
                .append("&userName=").append(userName)
                .append("&userPhone=").append(userPhone);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Each of the thirteen String fields is escaped in place; free text such as comments
            // "a & b" becomes "a+%26+b", so it cannot add query keys.
            line = URLEncoder.encode(line, "UTF-8");
            weather = URLEncoder.encode(weather, "UTF-8");
            waitingTime = URLEncoder.encode(waitingTime, "UTF-8");
            convenience = URLEncoder.encode(convenience, "UTF-8");
            attitude = URLEncoder.encode(attitude, "UTF-8");
            information = URLEncoder.encode(information, "UTF-8");
            comfortability = URLEncoder.encode(comfortability, "UTF-8");
            waitingEnvironment = URLEncoder.encode(waitingEnvironment, "UTF-8");
            sanitationEnvironment = URLEncoder.encode(sanitationEnvironment, "UTF-8");
            comments = URLEncoder.encode(comments, "UTF-8");
            score = URLEncoder.encode(score, "UTF-8");
            userName = URLEncoder.encode(userName, "UTF-8");
            userPhone = URLEncoder.encode(userPhone, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java platform, so this handler is not expected to
            // run.
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSignContent()).append(v_password);
        // The signature covers the raw field values because it is taken before getEncodeContent
        // rewrites them.
        v_signMsg = MD5Util.getMd5(sb.toString());

        StringBuffer sb1 = new StringBuffer();
        sb1.append(Constants.ROOT_URL);
        // The query rebuilt from the escaped fields is the only form that appears in the returned
        // URL.
        sb1.append(getEncodeContent());
        sb1.append("&").append("v_signMsg=").append(v_signMsg);
        return sb1.toString();
    }
}
