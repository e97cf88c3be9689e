package com.talnerix.miduoduo.order.bean;

/**
 * One star of the rating popup.
 */
public class CommentStarBean {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
