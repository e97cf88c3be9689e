package com.talnerix.miduoduo.mall.bean;

/**
 * Answer of adding to the cart: the key of the cart the goods went into.
 */
public class CartBean {
    private String cart_key;

    public String getCart_key() {
        return cart_key;
    }
}
