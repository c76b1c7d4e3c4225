// Plain stand-in of the map renderer, written so the app runs here. A real View (a FrameLayout,
// inflatable from XML) that owns one BaiduMap. It draws no base map: a plain background, the
// polylines, the markers and the location dot, projected with the map's camera status; the info
// window's view is placed as a child above its point. A tap on a marker reaches the marker
// listener, a tap elsewhere the map-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int NORMAL_BACKGROUND = 0xFFF2EFE9;
    private static final int SATELLITE_BACKGROUND = 0xFF3E4A3D;
    private static final int SNAPSHOT_MAX_SIDE = 256;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoView;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, so no zoom buttons ever appear; the SDK's MapView shows or hides
     * its built-in zoom buttons here.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Does nothing in this stub; the SDK's MapView shows or hides its scale bar here.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Empty in this stub, as is onPause below; in the SDK these resume and pause the map's
     * rendering along with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    // ---- called by BaiduMap ------------------------------------------------------------------

    /** Size of the view in dp; the screen's size while the view is not laid out yet. */
    float[] sizeDp() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density > 0 ? dm.density : 1f;
        int w = getWidth() > 0 ? getWidth() : dm.widthPixels;
        int h = getHeight() > 0 ? getHeight() : dm.heightPixels;
        if (w <= 0) {
            w = 480;
        }
        if (h <= 0) {
            h = 800;
        }
        return new float[]{w / density, h / density};
    }

    void statusChanged() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    void showInfoView(final InfoWindow window) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (infoView != null) {
                    removeView(infoView);
                    infoView = null;
                }
                if (window != null && window.view != null && map.currentInfoWindow() == window) {
                    View v = window.view;
                    if (v.getParent() instanceof ViewGroup) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    infoView = v;
                    addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                requestLayout();
                invalidate();
            }
        });
    }

    Bitmap renderSnapshot() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            Bitmap small = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            small.eraseColor(NORMAL_BACKGROUND);
            return small;
        }
        float scale = Math.min(1f, SNAPSHOT_MAX_SIDE / (float) Math.max(w, h));
        int bw = Math.max(1, Math.round(w * scale));
        int bh = Math.max(1, Math.round(h * scale));
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(NORMAL_BACKGROUND);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            draw(canvas);
        } catch (RuntimeException ignored) {
            // the plain background stays
        }
        return bitmap;
    }

    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    // ---- layout, drawing, touch --------------------------------------------------------------

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.currentInfoWindow();
        if (infoView != null && window != null && window.position != null) {
            PointF p = map.toScreen(window.position, getWidth(), getHeight(), density());
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            int l = Math.round(p.x - w / 2f);
            int t = Math.round(p.y + window.yOffset - h);
            infoView.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawMap(canvas);
        } catch (RuntimeException ignored) {
            // drawing is best effort; the state is what matters
        }
    }

    private void drawMap(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float density = density();
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? SATELLITE_BACKGROUND : NORMAL_BACKGROUND);
        for (Overlay overlay : map.drawOrder()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                List<LatLng> points = line.points;
                if (points == null || points.size() < 2) {
                    continue;
                }
                Path path = new Path();
                boolean first = true;
                for (LatLng point : points) {
                    if (point == null) {
                        continue;
                    }
                    PointF p = map.toScreen(point, w, h, density);
                    if (first) {
                        path.moveTo(p.x, p.y);
                        first = false;
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1, line.width));
                paint.setColor(line.color);
                canvas.drawPath(path, paint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.position == null) {
                    continue;
                }
                PointF p = map.toScreen(marker.position, w, h, density);
                Bitmap icon = marker.icon == null ? null : marker.icon.obtain(getContext());
                if (icon != null && icon.getWidth() > 1) {
                    canvas.drawBitmap(icon, p.x - marker.anchorX * icon.getWidth(),
                            p.y - marker.anchorY * icon.getHeight(), null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(p.x, p.y, 6 * density, paint);
                }
            }
        }
        MyLocationData location = map.getLocationData();
        if (map.isMyLocationEnabled() && location != null) {
            PointF p = map.toScreen(new LatLng(location.latitude, location.longitude), w, h, density);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x303385FF);
            canvas.drawCircle(p.x, p.y, 18 * density, paint);
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    /**
     * Only a tap (a down and an up within the touch slop) does anything here. Drags and pinches
     * are taken and ignored, so gestures never move or zoom the camera, unlike the SDK's MapView,
     * which pans and zooms on gestures by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                    tapAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tapAt(float x, float y) {
        float density = density();
        int w = getWidth();
        int h = getHeight();
        List<Overlay> order = map.drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay overlay = order.get(i);
            if (!(overlay instanceof Marker) || ((Marker) overlay).position == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            PointF p = map.toScreen(marker.position, w, h, density);
            Bitmap icon = marker.icon == null ? null : marker.icon.obtain(getContext());
            float radius = 24 * density;
            float cx = p.x;
            float cy = p.y;
            if (icon != null && icon.getWidth() > 1) {
                radius = Math.max(radius, Math.max(icon.getWidth(), icon.getHeight()) / 2f);
                cx = p.x + (0.5f - marker.anchorX) * icon.getWidth();
                cy = p.y + (0.5f - marker.anchorY) * icon.getHeight();
            }
            if (Math.hypot(x - cx, y - cy) <= radius) {
                map.performMarkerClick(marker);
                return;
            }
        }
        map.performMapClick(map.fromScreen(x, y, w, h, density));
    }

    private float density() {
        float d = getResources().getDisplayMetrics().density;
        return d > 0 ? d : 1f;
    }
}
