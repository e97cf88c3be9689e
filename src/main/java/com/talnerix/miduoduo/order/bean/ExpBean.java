package com.talnerix.miduoduo.order.bean;

import java.io.Serializable;

/**
 * One shipping step of a mall order; a list of them goes into ShippingDelegate's arguments.
 */
public class ExpBean implements Serializable {
    private String remark;
    private String datetime;

    public String getRemark() {
        return remark;
    }

    public String getDatetime() {
        return datetime;
    }
}
