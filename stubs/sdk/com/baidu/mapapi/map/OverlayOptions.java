// Plain stand-in of the map renderer, written so the app runs here: common supertype of the
// overlay descriptions BaiduMap.addOverlay accepts (MarkerOptions, PolylineOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }
}
