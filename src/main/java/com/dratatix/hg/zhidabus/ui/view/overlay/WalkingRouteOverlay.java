package com.dratatix.hg.zhidabus.ui.view.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * Draws a walking plan: one line through the way points of all its steps, and the start and end
 * markers.
 */
public class WalkingRouteOverlay extends RouteOverlay {

    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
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
