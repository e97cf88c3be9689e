package com.talnerix.miduoduo.service.bean;

import java.io.Serializable;

/**
 * A sub-service of a service category (one tab of the category screen).
 */
public class ServiceBean implements Serializable {
    private int subCatId;
    private String subCatName;

    public int getSubCatId() {
        return subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }
}
