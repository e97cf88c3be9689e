/*
 * Holds one row of the parameters list. name, value and group are plain settable strings. The row
 * type set through setType is what getItemType hands back to the list adapter.
 */
package com.talnerix.miduoduo.mall.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the parameters tab: 0 the goods number, 1 a group title, 2 a name and value.
 */
public class ParameterBean implements MultiItemEntity {
    private String name;
    private String value;
    private String group;
    /**
     * Stays 0 until setType is called, so a row whose type is never set falls into type 0.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
