package com.talnerix.miduoduo.personal.bean;

/**
 * One area of a level from api/common/area.jhtml; value is its id, the parent id of the next level.
 */
public class AreaBean {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
