package com.dratatix.hg.zhidabus.finder;

/**
 * The type argument is the number of the request that answered; model is a JsonBaseModel or one of
 * its subclasses.
 */
public interface FinderCallBack {

    /**
     * 请求数据成功
     *
     * @param type  标记
     * @param model 返回的实体
     */
    void onFindDataCallBack(int type, Object model);

    /**
     * 请求数据失败
     *
     * @param type  标记
     * @param error 返回的错误信息
     */
    void onFailedCallBack(int type, Object error);
    
}
