package com.dratatix.hg.zhidabus.ui.view.overlay;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the route overlays share: the line colour, the start and end markers, and a marker tap
 * that shows the marker's title.
 */
abstract class RouteOverlay extends OverlayManager {

    private static final int LINE_WIDTH = 10;

    int lineColor = Color.BLUE;

    RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * Colour of the route's lines (for a transit route, of its bus and subway legs).
     */
    public void setLineColor(int color) {
        lineColor = color;
    }

    /**
     * Shows the title of a tapped start, end or step marker of this route.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!isOwnMarker(marker)) {
            return false;
        }
        if (!TextUtils.isEmpty(marker.getTitle())) {
            ToastUtil.showShort(marker.getTitle());
        }
        return true;
    }

    /**
     * One line through the way points of all the route's steps, and the start and end markers.
     * Empty for no route.
     */
    List<OverlayOptions> lineThroughAllSteps(RouteLine<? extends RouteStep> route) {
        List<OverlayOptions> options = new ArrayList<>();
        if (route == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        if (route.getAllStep() != null) {
            for (RouteStep step : route.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        addLine(options, points, lineColor);
        addStartAndEnd(options, route.getStarting(), route.getTerminal());
        return options;
    }

    static void addStartAndEnd(List<OverlayOptions> options, RouteNode start, RouteNode end) {
        addMarker(options, start, R.mipmap.ico_start, null);
        addMarker(options, end, R.mipmap.ico_location_big, null);
    }

    /**
     * title null takes the node's title. A node without a location is left out.
     */
    static void addMarker(List<OverlayOptions> options, RouteNode node, int icon, String title) {
        if (node == null || node.getLocation() == null) {
            return;
        }
        options.add(new MarkerOptions()
                .position(node.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .title(title != null ? title : node.getTitle()));
    }

    /**
     * A line needs two points; fewer draw nothing.
     */
    static void addLine(List<OverlayOptions> options, List<LatLng> points, int color) {
        if (points == null || points.size() < 2) {
            return;
        }
        options.add(new PolylineOptions().points(points).color(color).width(LINE_WIDTH));
    }
}
