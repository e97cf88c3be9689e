/*
 * Holds one delivery address whose fields have getters only, except the default flag, which
 * setIs_default changes on the held copy.
 */
package com.talnerix.miduoduo.common.bean;

import java.io.Serializable;

/**
 * A delivery address from api/receiver/list.jhtml. Serializable, because it is handed between
 * screens in argument bundles.
 */
public class AddressBean implements Serializable {
    private int id;
    private String consignee;
    private String phone;
    private String province_name;
    private String city_name;
    private String area_name;
    private String address;
    private int area_id;
    private String zip_code;
    /**
     * Renaming a field changes its serialized name, so a copy written under the old name would
     * lose that value.
     */
    private boolean is_default;

    public int getId() {
        return id;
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

    public String getArea_name() {
        return area_name;
    }

    public String getAddress() {
        return address;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getZip_code() {
        return zip_code;
    }

    public boolean isIs_default() {
        return is_default;
    }

    /**
     * The only setter: the default flag is the one field changed after the address is read.
     */
    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
