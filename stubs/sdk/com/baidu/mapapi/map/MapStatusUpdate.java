// Plain stand-in of the map renderer, written so the app runs here: an opaque description of a
// camera change; BaiduMap computes the resulting MapStatus when it is applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    static final int LATLNG_ZOOM = 1;
    static final int LATLNG = 2;
    static final int BOUNDS = 3;
    static final int ZOOM_TO = 4;
    static final int ZOOM_BY = 5;

    final int kind;
    final LatLng latLng;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(int kind, LatLng latLng, float zoom, LatLngBounds bounds) {
        this.kind = kind;
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
