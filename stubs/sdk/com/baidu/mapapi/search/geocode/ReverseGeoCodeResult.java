// Small working replacement (result of reverse geocoding), written so the app runs here.
// getLocation() is the point asked about; AddressComponent.city is never null.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city;

        AddressComponent(String city) {
            this.city = city;
        }
    }

    private final String address;
    private final AddressComponent addressDetail;
    private final LatLng location;

    ReverseGeoCodeResult(ERRORNO error, String address, String city, LatLng location) {
        this.error = error;
        this.address = address;
        this.addressDetail = new AddressComponent(city == null ? "" : city);
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }
}
