// Small working replacement (sort order of the nearby POI search), written so the app runs here.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
