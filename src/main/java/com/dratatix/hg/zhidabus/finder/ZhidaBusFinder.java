/*
 * Declares the data operations of the bus client. Each method takes a fully built request URL and
 * a FinderCallBack and returns nothing, so any result comes back through the callback rather than
 * a return value. Query parameters travel inside the URL, and only uploadRequest also takes input
 * of its own, a list of files.
 */
package com.dratatix.hg.zhidabus.finder;

import java.io.File;
import java.util.List;

public interface ZhidaBusFinder {

    //获取一个站点公交到站时间
    void getOneBusStation(String url, FinderCallBack back);

    //获取线路详情信息
    void getLineInfo(String url, FinderCallBack back);

    //获取新闻
    void getNews(String url, FinderCallBack back);

    //意见反馈
    void feedBack(String url, FinderCallBack back);

    //线路评价
    void evaluate(String url, FinderCallBack back);

    //提交满意度调查结果
    void satisfaction(String url, FinderCallBack back);

    //上传图片
    void uploadRequest(String url, List<File> files, FinderCallBack back);

    //获取线路站点
    void getLineStation(String url, FinderCallBack back);

    //获取车辆状态
    void getBusState(String url, FinderCallBack back);

    //搜索线路
    void searchLines(String url, FinderCallBack back);

    //搜索站点
    void searchStation(String url, FinderCallBack back);

    //根据location搜索附近站点
    void searchStationsByLatlng(String url, FinderCallBack back);

    //获取线路详情
    void getLineDetail(String url, FinderCallBack back);
}
