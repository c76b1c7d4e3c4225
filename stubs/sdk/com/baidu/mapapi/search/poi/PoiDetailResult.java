// Small working replacement (result of a POI detail search), written so the app runs here. The
// detail page is a self-contained data: URL (an HTML page with the place's name, type, address
// and phone), so it needs no server.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private final String detailUrl;

    PoiDetailResult(ERRORNO error, String detailUrl) {
        this.error = error;
        this.detailUrl = detailUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
