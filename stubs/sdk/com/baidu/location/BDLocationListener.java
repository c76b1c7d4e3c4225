// Plain stand-in of the location device, written so the app runs here.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
