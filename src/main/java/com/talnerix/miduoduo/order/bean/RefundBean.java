/*
 * Holds one refund's number, its amount as a string, and its creation and modification dates as
 * strings, all read-only; nothing here parses or orders them.
 */
package com.talnerix.miduoduo.order.bean;

/**
 * One refund of an order.
 */
public class RefundBean {
    private String sn;
    private String amount;
    private String create_date;
    private String modify_date;

    public String getSn() {
        return sn;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getModify_date() {
        return modify_date;
    }
}
