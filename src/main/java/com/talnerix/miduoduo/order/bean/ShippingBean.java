/*
 * Carries a shipment's tracking number, sn and delivery corp as strings. It implements
 * Serializable, and its fields are all Strings, so an instance can be passed whole, for example as
 * an Android Intent extra.
 */
package com.talnerix.miduoduo.order.bean;

import java.io.Serializable;

public class ShippingBean implements Serializable {
    private String tracking_no;
    private String sn;
    private String delivery_corp;

    public String getTracking_no() {
        return tracking_no;
    }

    public void setTracking_no(String tracking_no) {
        this.tracking_no = tracking_no;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDelivery_corp() {
        return delivery_corp;
    }

    public void setDelivery_corp(String delivery_corp) {
        this.delivery_corp = delivery_corp;
    }
}
