package com.talnerix.miduoduo.message.bean;

/**
 * One notice of a category's list. open and selected are the row's edit-mode state, not sent by
 * the server.
 */
public class MessageListBean {

    private int id;
    private String title;
    private String content;
    private String create_date;
    /** 0 unread, 1 read */
    private int is_read;
    /** "general" (mall order), "hskp" (service order), otherwise a notice with a detail page */
    private String orderType;
    private String sn;
    /** the detail page, relative to the API host */
    private String url;
    private transient boolean open;
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSn() {
        return sn;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
