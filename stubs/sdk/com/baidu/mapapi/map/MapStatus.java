// Plain stand-in of the map renderer's camera state, written so the app runs here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final float zoom;
    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    @Override
    public String toString() {
        return "MapStatus{zoom=" + zoom + ", target=" + target + "}";
    }
}
