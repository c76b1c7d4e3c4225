package com.dratatix.hg.zhidabus.ui.view.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * Draws a driving plan: one line through the way points of all its steps, and the start and end
 * markers.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * Empty before setData.
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return lineThroughAllSteps(mRouteLine);
    }
}
