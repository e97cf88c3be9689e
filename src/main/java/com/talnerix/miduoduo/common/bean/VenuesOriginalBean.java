/*
 * Carries one province's name and value with its venues; every field, nested ones included, has a
 * getter only.
 */
package com.talnerix.miduoduo.common.bean;

import java.util.List;

/**
 * One province of api/index/cgList.jhtml with its venues.
 */
public class VenuesOriginalBean {
    private String name;
    private String value;
    private List<CgList> cgList;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<CgList> getCgList() {
        return cgList;
    }

    /**
     * One venue of the province: its id, the id of its area and its display name.
     */
    public static class CgList {
        private int id;
        private int area_id;
        private String name;

        public int getId() {
            return id;
        }

        public int getArea_id() {
            return area_id;
        }

        public String getName() {
            return name;
        }
    }
}
