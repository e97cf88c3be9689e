/*
 * Holds a list of MallBean orders; the getter returns the stored list itself.
 */
package com.talnerix.miduoduo.order.bean;

import java.util.ArrayList;

public class MallListBean {
    private ArrayList<MallBean> list;

    public ArrayList<MallBean> getList() {
        return list;
    }

    public void setList(ArrayList<MallBean> list) {
        this.list = list;
    }
}
