package com.talnerix.miduoduo.service.bean;

/**
 * A nearby worker on the map.
 */
public class WaiterArray {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
