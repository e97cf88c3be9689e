package com.talnerix.miduoduo.mall.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A page of the product page's picture pager: 0 a picture (large), 1 the video with large as cover.
 */
public class DetailBannerBean implements MultiItemEntity, Serializable {
    private String large;
    private String video;
    private int itemType;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
