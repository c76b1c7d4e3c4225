// Small working replacement, written so the app runs here: forward geocoding is never asked for,
// the type exists for the listener's signature.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
