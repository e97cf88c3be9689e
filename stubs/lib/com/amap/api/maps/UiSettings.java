// Stand-in for AMap's UiSettings (native map SDK, can't run on this host): the map's controls (the
// stand-in draws none).
package com.amap.api.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
