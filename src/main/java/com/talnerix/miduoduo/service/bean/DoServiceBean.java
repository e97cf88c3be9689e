/*
 * Holds one sub-service's order form: pay type, description texts, the priced specs, the options
 * of a "pay" service, the hourly cleaning and other hourly work parts, and the default address.
 * Most fields are read-only. Only subCatId, the default address and the client's picks have
 * setters; the picks are an option's value and selectedId, and a cleaning item's selected flag.
 * The outer class and every nested class are Serializable, so the whole tree can be serialized as
 * long as AddressBean is too.
 */
package com.talnerix.miduoduo.service.bean;

import com.talnerix.miduoduo.common.bean.AddressBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sub-service's details: description page, pay type, specs with prices, options and the member's
 * default address. subCatId is set by the presenter that asked for it.
 */
public class DoServiceBean implements Serializable {
    /**
     * Stays 0 until setSubCatId is called.
     */
    private int subCatId;
    private String url;
    // "appoint", "hourly", "needvisit" or "pay"
    private String payType;
    private String categoryName;
    /**
     * Replaceable through setDefaultaddr, unlike the other server fields.
     */
    private AddressBean defaultaddr;
    private String timeDesc;
    /**
     * Name kept as spelled; it is a separate text from timeDesc.
     */
    private String producDesc;
    // unit price of hourly work
    private String danjia;
    /**
     * Declared as List while serviceDetail is an ArrayList; both getters return the held list
     * itself.
     */
    private List<ServiceSpecs> serviceSpecs;
    private ArrayList<ServiceDetail> serviceDetail;
    private Clean clean;
    private Other other;

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getUrl() {
        return url;
    }

    public String getPayType() {
        return payType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public AddressBean getDefaultaddr() {
        return defaultaddr;
    }

    public void setDefaultaddr(AddressBean defaultaddr) {
        this.defaultaddr = defaultaddr;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public String getProducDesc() {
        return producDesc;
    }

    public String getDanjia() {
        return danjia;
    }

    public List<ServiceSpecs> getServiceSpecs() {
        return serviceSpecs;
    }

    public ArrayList<ServiceDetail> getServiceDetail() {
        return serviceDetail;
    }

    public Clean getClean() {
        return clean;
    }

    public Other getOther() {
        return other;
    }

    /**
     * An option value a spec or cleaning item stands for (ids in ascending order).
     */
    public static class Attr implements Serializable {
        /**
         * An option value is identified only by this id.
         */
        private int id;

        public int getId() {
            return id;
        }
    }

    /**
     * A priced item: one combination of option values.
     */
    public static class ServiceSpecs implements Serializable {
        private int id;
        /**
         * Kept as a string, so any arithmetic needs parsing first.
         */
        private String price;
        /**
         * The option values this spec combines, given as Attr ids.
         */
        private List<Attr> attr;

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public List<Attr> getAttr() {
            return attr;
        }
    }

    /**
     * An option of a "pay" service; value and selectedId hold the entry picked here.
     */
    public static class ServiceDetail implements Serializable {
        private String name;
        /**
         * Read-only flag from the data; the pick made on the client goes into value and selectedId
         * instead.
         */
        private boolean selected;
        /**
         * Each entry also carries its own choose flag for the client-side pick.
         */
        private ArrayList<Entries> entries;
        private String value;
        /**
         * Stays 0 until setSelectedId is called.
         */
        private int selectedId;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public ArrayList<Entries> getEntries() {
            return entries;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }
    }

    /**
     * Hourly cleaning: the area option and one item per area (its price is the hours of work).
     */
    public static class Clean implements Serializable {
        /**
         * The area option; its entries hold the values.
         */
        private List<CleanDetail> cleanDetail;
        private List<CleanitemArray> cleanitemArray;

        public List<CleanDetail> getCleanDetail() {
            return cleanDetail;
        }

        public List<CleanitemArray> getCleanitemArray() {
            return cleanitemArray;
        }

        public static class CleanDetail implements Serializable {
            /**
             * Read-only here, unlike CleanitemArray's flag, which has a setter.
             */
            private boolean selected;
            private ArrayList<Entries> entries;

            public boolean isSelected() {
                return selected;
            }

            public ArrayList<Entries> getEntries() {
                return entries;
            }
        }

        public static class CleanitemArray implements Serializable {
            private int id;
            private String price;
            /**
             * A settable flag, so the client can mark which cleaning item applies.
             */
            private boolean selected;
            /**
             * The option values this item stands for, given as Attr ids.
             */
            private List<Attr> attr;

            public int getId() {
                return id;
            }

            /**
             * A string, like the spec prices.
             */
            public String getPrice() {
                return price;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public List<Attr> getAttr() {
                return attr;
            }
        }
    }

    /**
     * Hourly work other than cleaning, ordered by the hour.
     */
    public static class Other implements Serializable {
        private List<OtheritemArray> otheritemArray;

        public List<OtheritemArray> getOtheritemArray() {
            return otheritemArray;
        }

        public static class OtheritemArray implements Serializable {
            /**
             * Only an id is carried; no price or option values exist here for this kind of work.
             */
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
