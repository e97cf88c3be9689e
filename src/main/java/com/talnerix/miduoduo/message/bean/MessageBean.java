/*
 * Wraps a list of MessageListBean entries behind a plain getter and setter.
 */
package com.talnerix.miduoduo.message.bean;

import java.util.ArrayList;

public class MessageBean {

    private ArrayList<MessageListBean> list;

    public ArrayList<MessageListBean> getList() {
        return list;
    }

    public void setList(ArrayList<MessageListBean> list) {
        this.list = list;
    }
}
