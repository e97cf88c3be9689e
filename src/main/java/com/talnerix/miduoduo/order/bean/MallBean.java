/*
 * Holds one mall order as read-only data: number and status, money fields kept as strings,
 * receiver and payment details, the goods lines, shipping steps, refunds and the seller. No
 * setters exist. Each list getter returns the bean's own list object, so changes made through it
 * show in the bean.
 */
package com.talnerix.miduoduo.order.bean;

import java.util.ArrayList;

/**
 * One mall order as the order list, the detail and the order preview read it.
 */
public class MallBean {
    private String sn;
    /**
     * The numeric status and its display text in status_name are separate fields; nothing here
     * keeps them in step.
     */
    private int status;
    private String status_name;
    private int quantity;
    private String price;
    /**
     * order_total and orderTotal are two independent fields with their own getters; neither is
     * computed from price and quantity, nor from the other.
     */
    private String order_total;
    private String orderTotal;
    private ArrayList<MallItemBean> order_items;
    private Agency agency;
    /**
     * Independent of expire; nothing here derives this flag from that string.
     */
    private boolean hasExpired;
    private String create_date;
    private String expire;
    private String consignee;
    private String phone;
    private String province_name;
    private String city_name;
    private String address;
    private String payment_method_name;
    private String shipping_method_name;
    /**
     * Separate from payment_method_name; either may be set without the other.
     */
    private String paymentMethod;
    private ArrayList<ExpBean> exp;
    private ShippingBean shipping;
    private ArrayList<RefundBean> refunds;

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getOrder_total() {
        return order_total;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public ArrayList<MallItemBean> getOrder_items() {
        return order_items;
    }

    public Agency getAgency() {
        return agency;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getExpire() {
        return expire;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public String getShipping_method_name() {
        return shipping_method_name;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public ArrayList<ExpBean> getExp() {
        return exp;
    }

    public ShippingBean getShipping() {
        return shipping;
    }

    public ArrayList<RefundBean> getRefunds() {
        return refunds;
    }

    /**
     * The seller of the order; type 1 is the self-operated shop.
     */
    public static class Agency {
        private String name;
        private String phone;
        /**
         * Stays 0 when not set, which is not the self-operated value.
         */
        private int type;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getType() {
            return type;
        }
    }
}
