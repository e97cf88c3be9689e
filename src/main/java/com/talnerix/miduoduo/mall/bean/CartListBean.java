/*
 * Holds the cart as a list of CartItem groups; each group carries its shop's agencyId, name and
 * type plus the CartItemBean goods rows belonging to it.
 */
package com.talnerix.miduoduo.mall.bean;

import java.util.ArrayList;

/**
 * The cart, grouped by shop.
 */
public class CartListBean {
    private ArrayList<CartItem> cartItems;

    /**
     * Nothing here defaults this to an empty list, so it is null when the data holds no cartItems.
     */
    public ArrayList<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * One shop's part of the cart; type 1 is self-run.
     */
    public static class CartItem {
        private int agencyId;
        private String name;
        private int type;
        private ArrayList<CartItemBean> goods;

        public int getAgencyId() {
            return agencyId;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public ArrayList<CartItemBean> getGoods() {
            return goods;
        }
    }
}
