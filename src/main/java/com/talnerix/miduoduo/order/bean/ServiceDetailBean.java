/*
 * Holds the details of one service order: receiver address, remark, ordered items, payment type
 * and method, customer name, status, appointment time, amount, expiry, expired and commented
 * flags, and refunds. Every field has a plain getter and setter with no validation. Unset object
 * fields stay null, and unset primitives stay 0.0 or false.
 */
package com.talnerix.miduoduo.order.bean;

import com.talnerix.miduoduo.common.bean.AddressBean;

import java.util.ArrayList;

public class ServiceDetailBean {
    private AddressBean receiver;
    private String orderRemark;
    private ArrayList<OrderItems> orderItems;
    private String payTypeName;
    private String customerName;
    private String status_name;
    private String appointTime;
    /**
     * Amount is a float here, unlike the string amount in ServiceListBean, so it needs no parsing
     * but carries float rounding.
     */
    private float amount;
    /**
     * Expire is kept as a string beside the separate hasExpired flag; nothing here derives one
     * from the other.
     */
    private String expire;
    /**
     * The boolean getters follow the field names as written, giving isHasExpired and isCommented.
     */
    private boolean hasExpired;
    private boolean commented;
    private ArrayList<RefundBean> refunds;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Declared after its accessors, which Java allows; it is stored apart from payTypeName and
     * nothing links the two.
     */
    private String paymentMethod;

    public ArrayList<RefundBean> getRefunds() {
        return refunds;
    }

    public void setRefunds(ArrayList<RefundBean> refunds) {
        this.refunds = refunds;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public ArrayList<OrderItems> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItems> orderItems) {
        this.orderItems = orderItems;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public AddressBean getReceiver() {
        return receiver;
    }

    public void setReceiver(AddressBean receiver) {
        this.receiver = receiver;
    }

    /**
     * Non-static inner class, so a new instance needs an enclosing ServiceDetailBean; each pairs
     * an order name with an int subCatId.
     */
    public class OrderItems {
        private String orderName;
        private int subCatId;

        public int getSubCatId() {
            return subCatId;
        }

        public void setSubCatId(int subCatId) {
            this.subCatId = subCatId;
        }

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }
    }
}
