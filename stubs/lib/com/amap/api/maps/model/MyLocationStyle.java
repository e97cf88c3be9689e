// Stand-in for AMap's MyLocationStyle (native map SDK, can't run on this host): how my location shows
// (the stand-in draws nothing, so only the type is kept).
package com.amap.api.maps.model;

public class MyLocationStyle {

    // locate once and move the camera there
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
