// Plain stand-in of the map renderer, written so the app runs here: an object drawn on the map.
// remove() takes it off the map it was added to.
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap map;
    int zIndex;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        map.overlaysChanged();
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
