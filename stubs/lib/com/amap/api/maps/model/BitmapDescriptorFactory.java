// Stand-in for AMap's BitmapDescriptorFactory (native map SDK, can't run on this host).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
