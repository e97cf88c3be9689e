/*
 * Describes one goods line of an order: ids, thumbnail, name and sku strings, with price and
 * weight as strings next to an integer quantity. It has only getters.
 */
package com.talnerix.miduoduo.order.bean;

import java.util.ArrayList;

/**
 * One goods line of a mall order.
 */
public class MallItemBean {
    private int goods_id;
    private int product_id;
    private String thumbnail;
    private ArrayList<String> sku;
    private String name;
    /**
     * No line total is kept; one would need this price parsed and multiplied by quantity.
     */
    private String price;
    private String weight;
    private int quantity;

    public int getGoods_id() {
        return goods_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ArrayList<String> getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getWeight() {
        return weight;
    }

    public int getQuantity() {
        return quantity;
    }
}
