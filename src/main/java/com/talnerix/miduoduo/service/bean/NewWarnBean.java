/*
 * Holds two flags, hasNewOrder and hasNewNotice, behind plain accessors; both are false until
 * their setters are called.
 */
package com.talnerix.miduoduo.service.bean;

/**
 * 是否有新消息
 */
public class NewWarnBean {
    private boolean hasNewOrder;
    private boolean hasNewNotice;

    public boolean isHasNewOrder() {
        return hasNewOrder;
    }

    public void setHasNewOrder(boolean hasNewOrder) {
        this.hasNewOrder = hasNewOrder;
    }

    public boolean isHasNewNotice() {
        return hasNewNotice;
    }

    public void setHasNewNotice(boolean hasNewNotice) {
        this.hasNewNotice = hasNewNotice;
    }
}
