/*
 * One row of the cart list for a multi-type adapter, where getItemType tells the adapter which row
 * layout to use. Server data comes in through fields that have no setters here. Quantity, item
 * type, shop data, selection and the self-run flag can all be changed after creation.
 */
package com.talnerix.miduoduo.mall.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A cart row: 0 a goods line (from the server), 1 a shop header (made by the presenter). Selection,
 * shop and self-run mark are local state.
 */
public class CartItemBean implements MultiItemEntity {
    private int id;
    private int product_id;
    private String name;
    private String image;
    /**
     * The price is kept as text; any arithmetic must parse it first.
     */
    private String price;
    private int quantity;
    /**
     * Returned by getItemType, which MultiItemEntity adapters use to pick the row layout for each
     * position.
     */
    private int itemType;
    private String shopName;
    private int shopId;
    private boolean selected;
    private boolean ziYing;

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The only server field with a setter, so a quantity change can be applied to the existing
     * row.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isZiYing() {
        return ziYing;
    }

    public void setZiYing(boolean ziYing) {
        this.ziYing = ziYing;
    }
}
