package com.talnerix.miduoduo.service.bean;

import java.util.ArrayList;

/**
 * A service category of the home menu with its sub-services; selected is kept on the client.
 */
public class ServiceMenuBean {
    private String name;
    private ArrayList<ServiceBean> sub;
    private boolean selected;

    public String getName() {
        return name;
    }

    public ArrayList<ServiceBean> getSub() {
        return sub;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
