/*
 * Process-wide singleton that holds in-memory state shared between screens: the text size setting,
 * the city's lines, the computed transit, driving and walking routes, search results, route
 * endpoints and the current collection record.
 */
package com.dratatix.hg.zhidabus.db;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.hg.zhidabus.model.db.DBCollectModel;
import com.dratatix.hg.zhidabus.model.db.DBLineModel;
import com.dratatix.hg.zhidabus.model.db.DBStationModel;
import com.dratatix.hg.zhidabus.model.db.LineModel;
import com.dratatix.hg.zhidabus.util.Constant;

import java.util.List;

public class DataMemoryInstance {

    public static DataMemoryInstance instance;

    /**
     * Starts at Constant.M until a screen changes it.
     */
    public String currentSize = Constant.M;
    public boolean openBtnTxt = true;
    //当前城市下的所有线路
    public List<LineModel> lineList;
    //转乘路线
    public List<TransitRouteLine> transitRouteLines;
    //自驾路线
    public List<DrivingRouteLine> driveRouteLines;
    //步行路线
    public List<WalkingRouteLine> walkRouteLines;
    //线路搜索
    public List<DBLineModel> searchLineList;
    //站点搜索
    public List<DBStationModel> searchStationList;
    //转乘搜索
    public String startAddress;
    public String endAddress;

    //当前收藏记录
    public DBCollectModel collectModel;

    /**
     * Created lazily on the first call; the private constructor makes this the only way to get an
     * instance.
     */
    public static DataMemoryInstance getInstance() {
        if (instance == null)
            instance = new DataMemoryInstance();
        return instance;
    }

    private DataMemoryInstance() {

    }

    /**
     * Clears only the route results and their endpoints; the line lists, search results and
     * collectModel are kept.
     */
    public void clearTransferData() {
        transitRouteLines = null;
        driveRouteLines = null;
        walkRouteLines = null;
        startAddress = null;
        endAddress = null;
    }
}
