package com.talnerix.miduoduo.service.bean;

/**
 * Answer of a created service order: its number.
 */
public class ServiceCreateBean {
    private String sn;

    public String getSn() {
        return sn;
    }
}
