// Plain stand-in of the map renderer, written so the app runs here: the object addOverlay returns
// for a PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    final List<LatLng> points;
    final int color;
    final int width;

    Polyline(BaiduMap map, PolylineOptions options) {
        super(map);
        this.points = options.points;
        this.color = options.color;
        this.width = options.width;
    }
}
