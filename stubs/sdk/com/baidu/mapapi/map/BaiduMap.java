// Plain stand-in of the map renderer, written so the app runs here. It keeps the state a map
// keeps (camera status with zoom clamped to [3, 21], overlays, info window, listeners, map type,
// traffic, location layer) and delivers every callback later on the main looper: onMapLoaded once
// after a callback is set, status-change callbacks only when the status really changed.
//
// Test hooks (for the app's tests; the app itself does not call them): performMarkerClick,
// performMapClick, getOverlays, getInfoWindowView, and the state getters getMapType,
// isTrafficEnabled, isMyLocationEnabled, getLocationData. A tap on the MapView (a touch down and
// up in place) reaches the same two perform* paths: on a marker, or else at the point under it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.LocalCityData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final float DEFAULT_ZOOM = 12f;
    /** Share of the view a fitted box may take, leaving a margin around it. */
    private static final double FIT_SHARE = 0.9;
    private static final double TILE_DP = 256.0;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView view;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private MapStatus status;
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;
    private volatile boolean myLocationEnabled;
    private volatile MyLocationData locationData;
    private volatile InfoWindow infoWindow;

    private volatile OnMapLoadedCallback loadedCallback;
    private volatile OnMapClickListener mapClickListener;
    private volatile OnMapStatusChangeListener statusListener;
    private volatile OnMarkerClickListener markerListener;

    private boolean loadPosted;
    private volatile boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
        LocalCityData data = LocalCityData.get();
        this.status = new MapStatus(DEFAULT_ZOOM, data.centerLatLng());
    }

    // ---- state -------------------------------------------------------------------------------

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.postInvalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
        view.postInvalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
        view.postInvalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public synchronized MapStatus getMapStatus() {
        return status;
    }

    // ---- camera ------------------------------------------------------------------------------

    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    private void applyUpdate(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus changed;
        synchronized (this) {
            MapStatus next = compute(status, update);
            if (same(status, next)) {
                return;
            }
            status = next;
            changed = next;
        }
        view.statusChanged();
        post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l != null) {
                    l.onMapStatusChangeStart(changed);
                    l.onMapStatusChange(changed);
                    l.onMapStatusChangeFinish(changed);
                }
            }
        });
    }

    private MapStatus compute(MapStatus current, MapStatusUpdate u) {
        LatLng target = current.target;
        float zoom = current.zoom;
        switch (u.kind) {
            case MapStatusUpdate.LATLNG_ZOOM:
                if (u.latLng != null) {
                    target = u.latLng;
                }
                zoom = u.zoom;
                break;
            case MapStatusUpdate.LATLNG:
                if (u.latLng != null) {
                    target = u.latLng;
                }
                break;
            case MapStatusUpdate.BOUNDS:
                LatLngBounds b = u.bounds;
                if (b == null || b.northeast == null || b.southwest == null) {
                    return current;
                }
                target = b.getCenter();
                float fit = fitZoom(b);
                if (!Float.isNaN(fit)) {
                    zoom = fit;
                }
                break;
            case MapStatusUpdate.ZOOM_TO:
                zoom = u.zoom;
                break;
            case MapStatusUpdate.ZOOM_BY:
                zoom = zoom + u.zoom;
                break;
            default:
                return current;
        }
        if (Float.isNaN(zoom)) {
            zoom = current.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new MapStatus(zoom, target);
    }

    private static boolean same(MapStatus a, MapStatus b) {
        if (Float.compare(a.zoom, b.zoom) != 0) {
            return false;
        }
        if (a.target == b.target) {
            return true;
        }
        if (a.target == null || b.target == null) {
            return false;
        }
        return a.target.latitude == b.target.latitude && a.target.longitude == b.target.longitude;
    }

    /** Largest zoom at which the box fits the view, or NaN for a box of no extent. */
    private float fitZoom(LatLngBounds b) {
        float[] size = view.sizeDp();
        double fx = Math.abs(worldX(b.northeast.longitude) - worldX(b.southwest.longitude));
        double fy = Math.abs(worldY(b.northeast.latitude) - worldY(b.southwest.latitude));
        double best = Double.NaN;
        if (fx > 1e-12) {
            best = log2(FIT_SHARE * size[0] / (TILE_DP * fx));
        }
        if (fy > 1e-12) {
            double zy = log2(FIT_SHARE * size[1] / (TILE_DP * fy));
            best = Double.isNaN(best) ? zy : Math.min(best, zy);
        }
        return (float) best;
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** Longitude as a fraction of the world's width (0..1). */
    static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height on a Mercator projection (0..1). */
    static double worldY(double lat) {
        double clamped = Math.max(-85.0, Math.min(85.0, lat));
        double phi = Math.toRadians(clamped);
        return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0;
    }

    /** Screen position (pixels within the view) of a point for the current status. */
    PointF toScreen(LatLng p, int width, int height, float density) {
        MapStatus s = getMapStatus();
        LatLng t = s.target != null ? s.target : new LatLng(0, 0);
        double world = TILE_DP * Math.pow(2, s.zoom) * density;
        float x = (float) ((worldX(p.longitude) - worldX(t.longitude)) * world + width / 2.0);
        float y = (float) ((worldY(p.latitude) - worldY(t.latitude)) * world + height / 2.0);
        return new PointF(x, y);
    }

    /** The point under a screen position (pixels within the view) for the current status. */
    LatLng fromScreen(float x, float y, int width, int height, float density) {
        MapStatus s = getMapStatus();
        LatLng t = s.target != null ? s.target : new LatLng(0, 0);
        double world = TILE_DP * Math.pow(2, s.zoom) * density;
        double wx = worldX(t.longitude) + (x - width / 2.0) / world;
        double wy = worldY(t.latitude) + (y - height / 2.0) / world;
        double lng = wx * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, lng);
    }

    // ---- listeners ---------------------------------------------------------------------------

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        boolean postNow;
        synchronized (this) {
            postNow = callback != null && !loadPosted;
            if (postNow) {
                loadPosted = true;
            }
        }
        if (postNow) {
            post(new Runnable() {
                @Override
                public void run() {
                    OnMapLoadedCallback c = loadedCallback;
                    if (c != null) {
                        c.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerListener = listener;
    }

    // ---- overlays ----------------------------------------------------------------------------

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay;
        if (options instanceof MarkerOptions) {
            overlay = new Marker(this, (MarkerOptions) options);
        } else if (options instanceof PolylineOptions) {
            overlay = new Polyline(this, (PolylineOptions) options);
        } else {
            return null;
        }
        overlays.add(overlay);
        view.postInvalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.postInvalidate();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.postInvalidate();
    }

    void overlaysChanged() {
        view.postInvalidate();
    }

    /** Overlays in drawing order: by z-index, then in the order they were added. */
    List<Overlay> drawOrder() {
        List<Overlay> list = new ArrayList<>(overlays);
        Collections.sort(list, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return list;
    }

    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
        view.showInfoView(window);
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
        view.showInfoView(null);
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(view.renderSnapshot());
            }
        });
    }

    // ---- test hooks --------------------------------------------------------------------------

    /**
     * Test hook: taps the given marker, as a user tap on it would. Hands the very object to the
     * marker listener and returns its answer; false when the marker is not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || !overlays.contains(marker)) {
            return false;
        }
        OnMarkerClickListener l = markerListener;
        return l != null && l.onMarkerClick(marker);
    }

    /** Test hook: taps the map at a point where no marker is. */
    public void performMapClick(LatLng point) {
        OnMapClickListener l = mapClickListener;
        if (l != null && point != null) {
            l.onMapClick(point);
        }
    }

    /** Test hook: the overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Test hook: the view of the info window now shown, or null. */
    public View getInfoWindowView() {
        InfoWindow w = infoWindow;
        return w == null ? null : w.view;
    }

    // ---- internals ---------------------------------------------------------------------------

    InfoWindow currentInfoWindow() {
        return infoWindow;
    }

    void destroy() {
        destroyed = true;
    }

    private void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    r.run();
                }
            }
        });
    }

}
