// Small working replacement (result of a POI search), written so the app runs here. The list is
// empty, never null, when nothing was found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;

    PoiResult(ERRORNO error, List<PoiInfo> pois) {
        this.error = error;
        this.pois = pois == null ? new ArrayList<PoiInfo>() : pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
