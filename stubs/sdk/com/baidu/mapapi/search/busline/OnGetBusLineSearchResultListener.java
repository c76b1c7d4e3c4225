// Small working replacement (listener of the bus-line search replacement), written so the app
// runs here.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {

    void onGetBusLineResult(BusLineResult result);
}
