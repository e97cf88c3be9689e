/*
 * Holds a WaiterArray list and a StationArray list behind plain getters and setters; both are null
 * until set, and the getters return the stored lists themselves rather than copies.
 */
package com.talnerix.miduoduo.service.bean;

import java.util.ArrayList;

/**
 * 位置类
 */
public class LocationBean {
    private ArrayList<WaiterArray> waiterArray;
    private ArrayList<StationArray> stationArray;

    public ArrayList<WaiterArray> getWaiterArray() {
        return waiterArray;
    }

    public void setWaiterArray(ArrayList<WaiterArray> waiterArray) {
        this.waiterArray = waiterArray;
    }

    public ArrayList<StationArray> getStationArray() {
        return stationArray;
    }

    public void setStationArray(ArrayList<StationArray> stationArray) {
        this.stationArray = stationArray;
    }
}
