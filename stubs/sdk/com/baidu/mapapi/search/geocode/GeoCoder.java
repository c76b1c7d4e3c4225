// Small working replacement, written so the app runs here: reverse geocoding against the city
// data (stubs/data/city.json, see LocalCityData) instead of an online service; the result comes
// later on the main looper.
//  - The address is the nearest named place (a stop or a POI): its name when the point is within
//    50 m of it, "<name>附近" when farther.
//  - Points within 30 km of the city's centre are in the city (AddressComponent.city = the data's
//    city); farther points get an empty city and their coordinates as the address.
//  - getLocation() is the point asked about.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalCityData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private static final double AT_PLACE_M = 50;
    private static final double CITY_RADIUS_M = 30000;

    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null) {
            return false;
        }
        final ReverseGeoCodeResult result = reverse(option.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult reverse(LatLng point) {
        if (point == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        }
        LocalCityData data = LocalCityData.get();
        if (LocalCityData.distance(point, data.centerLatLng()) > CITY_RADIUS_M) {
            String coords = String.format(Locale.US, "%.5f,%.5f", point.latitude, point.longitude);
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, coords, "", point);
        }
        String name = null;
        double best = Double.MAX_VALUE;
        for (LocalCityData.Stop s : data.stops()) {
            double d = LocalCityData.distance(point, s.latLng());
            if (s.name != null && d < best) {
                best = d;
                name = s.name;
            }
        }
        for (LocalCityData.Poi p : data.pois()) {
            double d = LocalCityData.distance(point, p.latLng());
            if (p.name != null && d < best) {
                best = d;
                name = p.name;
            }
        }
        String address;
        if (name == null) {
            address = data.address().isEmpty() ? data.city() : data.address();
        } else {
            address = best <= AT_PLACE_M ? name : name + "附近";
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, data.city(), point);
    }
}
