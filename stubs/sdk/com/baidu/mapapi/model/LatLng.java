// Small working replacement (a plain coordinate value), written so the app runs here.
// equals/hashCode are deliberately not overridden: the app uses indexOf on lists of points as a
// sequence number and relies on identity there.
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
