package com.talnerix.miduoduo.common.utils;

/**
 * Filter for the goods-detail answer before it is parsed.
 */
public class JsonUtil {

    /**
     * The detail answer already has the shape GoodsDetailBean reads, so it passes unchanged.
     */
    public static String doFilter(String json) {
        return json;
    }
}
