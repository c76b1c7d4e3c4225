// Plain stand-in of the map renderer, written so the app runs here: the object addOverlay returns
// for a MarkerOptions, and the very same object a marker tap hands to OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final String title;
    final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorX = options.anchorX;
        this.anchorY = options.anchorY;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
