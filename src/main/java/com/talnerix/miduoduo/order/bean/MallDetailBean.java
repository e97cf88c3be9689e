/*
 * Wraps a single MallBean order behind a getter and a setter.
 */
package com.talnerix.miduoduo.order.bean;

public class MallDetailBean {

    private MallBean order;

    public MallBean getOrder() {
        return order;
    }

    public void setOrder(MallBean order) {
        this.order = order;
    }
}
