/*
 * Holds what is needed to place a mall order: a cart token, the default receiver and a MallBean
 * order. Each is set and read through plain accessors with no checks, so unset fields stay null.
 */
package com.talnerix.miduoduo.order.bean;

public class MakeOrderBean {
    private String cartToken;
    private ReceiverBean defaultReceiver;
    private MallBean order;

    public String getCartToken() {
        return cartToken;
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    public ReceiverBean getDefaultReceiver() {
        return defaultReceiver;
    }

    public void setDefaultReceiver(ReceiverBean defaultReceiver) {
        this.defaultReceiver = defaultReceiver;
    }

    public MallBean getOrder() {
        return order;
    }

    public void setOrder(MallBean order) {
        this.order = order;
    }
}
