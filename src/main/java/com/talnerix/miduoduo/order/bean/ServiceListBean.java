/*
 * Holds the summary of one service order for a list row: sn, item name, status string, pay type,
 * appointment time, amount, subCatId and a commented flag. ServiceListAdapter reads sn, itemName,
 * status_name and amount.
 */
package com.talnerix.miduoduo.order.bean;

public class ServiceListBean {
    private String sn;
    private String itemName;
    /**
     * ServiceListAdapter switches on this value, so it must be non-null and match one of that
     * adapter's status cases for the row to update.
     */
    private String status_name;
    private String pay_type;
    private String appoint_time;
    /**
     * Kept as a string. ServiceListAdapter parses it with Float.valueOf, so it must hold a number
     * such as "99.5" for the row to bind.
     */
    private String amount;
    private int subCatId;
    private boolean commented;

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }
}
