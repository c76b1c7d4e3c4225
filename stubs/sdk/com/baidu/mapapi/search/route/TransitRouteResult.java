// Small working replacement (result of the transit route replacement), written so the app runs
// here. The list is empty, never null, when there is no route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {

    private final List<TransitRouteLine> routeLines;

    TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
        this.error = error;
        this.routeLines = routeLines == null ? new ArrayList<TransitRouteLine>() : routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
