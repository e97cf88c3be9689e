// Stand-in for AMap's BitmapDescriptor (native map SDK, can't run on this host): an icon.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
