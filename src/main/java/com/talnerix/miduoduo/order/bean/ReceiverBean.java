/*
 * Carries one receiver's id, name, phone and address parts as read-only fields. The address is
 * split into province, city and street text, so a full line has to be joined by the caller.
 */
package com.talnerix.miduoduo.order.bean;

/**
 * The member's default receiver offered when an order is placed.
 */
public class ReceiverBean {
    private int id;
    private String consignee;
    private String phone;
    private String province_name;
    private String city_name;
    private String address;

    public int getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAddress() {
        return address;
    }
}
