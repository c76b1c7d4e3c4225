// Plain stand-in of the location device, written so the app runs here: one fix. A failed fix
// reports latitude and longitude Double.MIN_VALUE, which is what the app checks for.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final float radius;

    BDLocation(double latitude, double longitude, String addrStr, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public float getRadius() {
        return radius;
    }
}
