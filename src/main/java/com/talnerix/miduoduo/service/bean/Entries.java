package com.talnerix.miduoduo.service.bean;

import java.io.Serializable;

/**
 * One value of a service option (e.g. an area range). selected: offered by the server; choose: picked here.
 */
public class Entries implements Serializable {
    private int id;
    private String value;
    private boolean selected;
    private boolean choose;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
