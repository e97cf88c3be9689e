package com.talnerix.miduoduo.mall.bean;

/**
 * A mall home banner. method "goods" opens goods goodsid, "forward" opens the page url.
 */
public class BannerBean {
    private String title;
    private String image;
    private String method;
    private String goodsid;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getMethod() {
        return method;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getUrl() {
        return url;
    }
}
