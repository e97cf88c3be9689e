/*
 * Holds the work time, phone and address as read-only strings, each null unless set.
 */
package com.talnerix.miduoduo.personal.bean;

/**
 * The service's contact details from api/common/contactUs.jhtml.
 */
public class ContactBean {
    private String worktime;
    private String phone;
    private String address;

    public String getWorktime() {
        return worktime;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
