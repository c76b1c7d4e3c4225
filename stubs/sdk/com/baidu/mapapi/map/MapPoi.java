// Plain stand-in of the map renderer, written so the app runs here: the renderer draws no base
// map, so no map POI is ever tapped; the type exists for the listener's signature.
package com.baidu.mapapi.map;

public class MapPoi {

    MapPoi() {
    }
}
