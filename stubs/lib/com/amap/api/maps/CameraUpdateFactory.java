// Stand-in for AMap's CameraUpdateFactory (native map SDK, can't run on this host).
package com.amap.api.maps;

public final class CameraUpdateFactory {

    /**
     * Zooms by the amount, keeping the centre.
     */
    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(null, amount);
    }
}
