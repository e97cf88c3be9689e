package com.talnerix.miduoduo.order.bean;

/**
 * The answer to placing an order: the new order's number.
 */
public class CreateOrderBean {
    private String sn;

    public String getSn() {
        return sn;
    }
}
