/*
 * Turns grouped venue data into one flat list in which each province header, with item type 0, is
 * followed by its venues, with item type 1. The venue whose id matches the stored venue id is
 * marked as selected. The list then replaces all stored venues through MyDaoManager and is
 * returned.
 */
package com.talnerix.miduoduo.common.utils;

import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.bean.VenuesOriginalBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;

import java.util.ArrayList;

public class VenuesUtil {

    public static ArrayList<VenuesBean> convert(ArrayList<VenuesOriginalBean> list) {
        // Read once, before the loop; the default of -1 means no venue is marked unless some id is
        // -1.
        int id = PreferencesUtil.getVenuesId();
        ArrayList<VenuesBean> venuesBeans = new ArrayList<>();
        for (VenuesOriginalBean venuesOriginalBean : list) {
            VenuesBean venuesBean = new VenuesBean();
            venuesBean.setProvinceName(venuesOriginalBean.getName());
            venuesBean.setProvinceValue(venuesOriginalBean.getValue());
            venuesBean.setItemType(0);
            venuesBeans.add(venuesBean);
            // For example, provinces with 2 and 3 venues give 7 items: header, 2 venues, header, 3
            // venues.
            for (VenuesOriginalBean.CgList cgList : venuesOriginalBean.getCgList()) {
                VenuesBean childBean = new VenuesBean();
                childBean.setId(cgList.getId());
                childBean.setArea_id(cgList.getArea_id());
                childBean.setName(cgList.getName());
                childBean.setItemType(1);
                if (id == cgList.getId()) {
                    childBean.setIsSelected(true);
                } else {
                    childBean.setIsSelected(false);
                }
                venuesBeans.add(childBean);
            }
        }
        // Deleting first means venues left over from an earlier list do not stay stored next to
        // the new ones.
        MyDaoManager.getInstance().deleteVenuesAll();
        MyDaoManager.getInstance().insertVenues(venuesBeans);
        return venuesBeans;
    }
}
