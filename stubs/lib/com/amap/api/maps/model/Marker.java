// Stand-in for AMap's Marker (native map SDK, can't run on this host): a marker on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final LatLng position;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Takes the marker off the map.
     */
    public void destroy() {
        map.remove(this);
    }
}
