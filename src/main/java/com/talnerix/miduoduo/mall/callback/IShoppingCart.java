/*
 * Callback for cart actions, each given an item id and amount.
 */
package com.talnerix.miduoduo.mall.callback;

public interface IShoppingCart {
    void addCart(int id, int amount);

    void buy(int id, int amount);
}
