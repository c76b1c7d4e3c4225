// Plain stand-in of the location device, written so the app runs here. After start(), again
// every scan span (when the span is 1000 ms or more) and on requestLocation(), it posts a fix on
// the main looper to every registered listener. The fix is at the position the system property
// "zhidabus.location" gives as "lat,lng" (read at each fix, so a test can move the device), else
// at the centre of the city data (stubs/data/city.json); its address is the data's "address"
// (when the option asks for addresses). The property value "off" gives a failed fix (latitude
// and longitude Double.MIN_VALUE, no address), as a device without a position would.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalCityData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String POSITION_PROPERTY = "zhidabus.location";
    private static final float RADIUS_M = 30f;

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            int span = option.scanSpan;
            if (span >= 1000) {
                handler.postDelayed(this, span);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
    }

    /** Asks for one fix now; 0 when it will come, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation fix = currentFix();
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(fix);
        }
    }

    private BDLocation currentFix() {
        String value = System.getProperty(POSITION_PROPERTY);
        if (value != null && "off".equalsIgnoreCase(value.trim())) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, 0f);
        }
        LocalCityData data = LocalCityData.get();
        LatLng position = parse(value);
        if (position == null) {
            position = data.centerLatLng();
        }
        String address = option.isNeedAddress ? data.address() : null;
        return new BDLocation(position.latitude, position.longitude, address, RADIUS_M);
    }

    private static LatLng parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
