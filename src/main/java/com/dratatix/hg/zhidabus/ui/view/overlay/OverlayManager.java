package com.dratatix.hg.zhidabus.ui.view.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays put on a map together. Subclasses say what to draw in getOverlayOptions and
 * what a marker tap does in onMarkerClick; pass the manager to setOnMarkerClickListener for the
 * taps to reach it.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    BaiduMap mBaiduMap;

    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * What addToMap puts on the map, in drawing order.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    @Override
    public abstract boolean onMarkerClick(Marker marker);

    /**
     * Takes this manager's earlier overlays off the map, then adds the options from one
     * getOverlayOptions call. Each overlay's z-index is its position in that list, which is how
     * the station overlays find a tapped marker's station.
     */
    public void addToMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            Overlay overlay = mBaiduMap.addOverlay(options.get(i));
            if (overlay != null) {
                overlay.setZIndex(i);
                mOverlayList.add(overlay);
            }
        }
    }

    /**
     * Fits the map to the markers addToMap added. Does nothing when there are none.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasMarker = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                hasMarker = true;
            }
        }
        if (hasMarker) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * True when addToMap put marker on the map.
     */
    boolean isOwnMarker(Marker marker) {
        return mOverlayList.contains(marker);
    }
}
