// Stand-in for AMap's MarkerOptions (native map SDK, can't run on this host): what a new marker shows
// (the stand-in draws nothing, so only the position is kept).
package com.amap.api.maps.model;

public final class MarkerOptions {

    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
