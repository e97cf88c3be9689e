package com.talnerix.miduoduo.mall.bean;

/**
 * A top category of the mall home's category strip.
 */
public class MallTypeBean {
    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
