/*
 * Holds one goods detail as nested objects: the goods with its shop, its specs (Products), its
 * picture pages and its parameter groups, alongside the packaging and shipping texts. Every nested
 * type is a static nested class that implements Serializable. Java serialization fails for the
 * whole object if any object reachable through its fields is not serializable, and a non-static
 * inner class would also carry its outer instance.
 */
package com.talnerix.miduoduo.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Goods detail: the goods with its products (specs), pictures and parameters, and the packaging and
 * shipping texts. Serializable, it travels in the product page's argument bundles.
 */
public class GoodsDetailBean implements Serializable {
    private Goods goods;
    private String packDesc;
    private String shippingDesc;

    public Goods getGoods() {
        return goods;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public String getShippingDesc() {
        return shippingDesc;
    }

    public static class Goods implements Serializable {
        private String name;
        /**
         * Prices are text, both here and on each spec, so parse them before comparing or summing.
         */
        private String price;
        private String sn;
        private String image;
        private String video;
        private String introduction;
        private Agency agency;
        private ArrayList<Products> products;
        /**
         * DetailBannerBean is Serializable too, which keeps this list serializable.
         */
        private ArrayList<DetailBannerBean> product_images;
        /**
         * This Values is Goods.Values, the parameter group with entries, not the spec value type
         * inside Products.
         */
        private ArrayList<Values> parameter_values;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getSn() {
            return sn;
        }

        public String getImage() {
            return image;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Path of the introduction page on the API host.
         */
        public String getIntroduction() {
            return introduction;
        }

        public Agency getAgency() {
            return agency;
        }

        public ArrayList<Products> getProducts() {
            return products;
        }

        public ArrayList<DetailBannerBean> getProduct_images() {
            return product_images;
        }

        public ArrayList<Values> getParameter_values() {
            return parameter_values;
        }

        /**
         * The shop selling the goods.
         */
        public static class Agency implements Serializable {
            private String phone;

            public String getPhone() {
                return phone;
            }
        }

        /**
         * One spec of the goods, the unit that goes into the cart.
         */
        public static class Products implements Serializable {
            private int id;
            private String price;
            private String sn;
            /**
             * The spec's default flag; nothing here ensures that exactly one product, or any, has
             * it set.
             */
            private boolean is_default;
            /**
             * Inside Products, Values resolves to the innermost Products.Values, which holds a
             * single value string; the same simple name outside Products means Goods.Values.
             */
            private ArrayList<Values> specification_values;

            public int getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getSn() {
                return sn;
            }

            public boolean isIs_default() {
                return is_default;
            }

            public ArrayList<Values> getSpecification_values() {
                return specification_values;
            }

            /**
             * Shares its simple name with Goods.Values; code outside Products must write
             * Goods.Products.Values to reach it.
             */
            public static class Values implements Serializable {
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * A parameter group with its entries.
         */
        public static class Values implements Serializable {
            private String group;
            private ArrayList<Entries> entries;

            public String getGroup() {
                return group;
            }

            public ArrayList<Entries> getEntries() {
                return entries;
            }

            /**
             * One parameter of a group, as a name and value pair.
             */
            public static class Entries implements Serializable {
                private String name;
                private String value;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
