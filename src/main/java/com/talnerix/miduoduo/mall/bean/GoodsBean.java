package com.talnerix.miduoduo.mall.bean;

/**
 * One goods row of the hot goods, a category page or the search results.
 */
public class GoodsBean {
    private int id;
    private String name;
    private String caption;
    private String price;
    private String market_price;
    private String image;
    private Agency agency;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getImage() {
        return image;
    }

    public Agency getAgency() {
        return agency;
    }

    /**
     * The shop selling the goods; type 1 is self-run (自营).
     */
    public static class Agency {
        private int type;

        public int getType() {
            return type;
        }
    }
}
