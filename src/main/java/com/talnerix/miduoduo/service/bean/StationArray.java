package com.talnerix.miduoduo.service.bean;

/**
 * A nearby service station on the map.
 */
public class StationArray {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
