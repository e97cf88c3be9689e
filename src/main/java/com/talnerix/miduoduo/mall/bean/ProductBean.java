package com.talnerix.miduoduo.mall.bean;

import java.util.ArrayList;

/**
 * One page of a category's goods.
 */
public class ProductBean {
    private ArrayList<GoodsBean> list;

    public ArrayList<GoodsBean> getList() {
        return list;
    }
}
