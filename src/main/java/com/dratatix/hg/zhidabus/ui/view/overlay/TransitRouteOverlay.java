package com.dratatix.hg.zhidabus.ui.view.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dratatix.hg.zhidabus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a transit plan: a line per step (bus and subway legs in the line colour, walks in the walk
 * colour), a marker where each step begins, and the start and end markers.
 */
public class TransitRouteOverlay extends RouteOverlay {

    private TransitRouteLine mRouteLine;

    private int walkColor = Color.GRAY;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        mRouteLine = line;
    }

    public void setWalkColor(int color) {
        walkColor = color;
    }

    /**
     * Lines first, so the markers are drawn over them. Empty before setData.
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null || mRouteLine.getAllStep() == null) {
            return options;
        }
        List<TransitRouteLine.TransitStep> steps = mRouteLine.getAllStep();
        for (TransitRouteLine.TransitStep step : steps) {
            addLine(options, step.getWayPoints(), isWalk(step) ? walkColor : lineColor);
        }
        for (TransitRouteLine.TransitStep step : steps) {
            addMarker(options, step.getEntrance(), isWalk(step) ? R.mipmap.ico_transfer_walk : R.mipmap.ico_bus,
                    step.getInstructions());
        }
        addStartAndEnd(options, mRouteLine.getStarting(), mRouteLine.getTerminal());
        return options;
    }

    private static boolean isWalk(TransitRouteLine.TransitStep step) {
        return step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
    }
}
