package com.talnerix.miduoduo.message.bean;

/**
 * A notice category of api/notice/getTypeAndCount.jhtml: one tab of the message centre.
 */
public class MessageCategoryBean {

    private int noticeTypeId;
    private String noticeTypeName;

    public int getNoticeTypeId() {
        return noticeTypeId;
    }

    public String getNoticeTypeName() {
        return noticeTypeName;
    }
}
