/*
 * Holds one bottom-menu entry that MenuAdapter reads on every bind: the label, the selection, two
 * icons and the tag flag.
 */
package com.talnerix.miduoduo.main.bean;

/**
 * 底部菜单项
 */
public class MenuBean {
    private String menu;
    private boolean selected;
    /**
     * Drawable resource ids; MenuAdapter shows resSelect while selected is true and resUnSelect
     * otherwise.
     */
    private int resSelect;
    private int resUnSelect;
    /**
     * Decides whether the row's tag image is visible.
     */
    private boolean showTag;

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getResSelect() {
        return resSelect;
    }

    public void setResSelect(int resSelect) {
        this.resSelect = resSelect;
    }

    public int getResUnSelect() {
        return resUnSelect;
    }

    public void setResUnSelect(int resUnSelect) {
        this.resUnSelect = resUnSelect;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }
}
