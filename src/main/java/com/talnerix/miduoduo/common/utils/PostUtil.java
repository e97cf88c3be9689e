/*
 * Posts sticky RxBus events that tell order lists to refresh or clear themselves. Each method
 * builds a tag set from a suffix, the bare suffix plus one tag per order status, and posts a
 * single RxCodeBean to that set. Refresh and clear use different suffixes, such as "Mall" and
 * "MallExit", so their tag sets never overlap.
 */
package com.talnerix.miduoduo.common.utils;

import com.talnerix.miduoduo.common.RxCode;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.HashSet;

public class PostUtil {

    public static void refreshOrderMall() {
        // Adding the suffix to an empty string gives the bare suffix as one tag, alongside the
        // status-prefixed ones.
        String suffix = "Mall";
        HashSet<String> tags = new HashSet<>();
        tags.add("" + suffix);
        tags.add("shipped" + suffix);
        tags.add("pendingPayment" + suffix);
        tags.add("pendingShipment" + suffix);
        tags.add("completed" + suffix);
        // Because the post is sticky, a receiver that subscribes later can still get the event,
        // depending on RxBus.
        RxBus.getInstance().postSticky(tags, new RxCodeBean(RxCode.CODE_REFRESH_ORDER_MALL));
    }

    public static void clearOrderMall() {
        String suffix = "MallExit";
        HashSet<String> tags = new HashSet<>();
        tags.add("" + suffix);
        tags.add("shipped" + suffix);
        tags.add("pendingPayment" + suffix);
        tags.add("pendingShipment" + suffix);
        tags.add("completed" + suffix);
        RxBus.getInstance().postSticky(tags, new RxCodeBean(RxCode.CODE_CLEAR_ORDER_MALL));
    }

    public static void refreshOrderService() {
        String suffix = "Service";
        HashSet<String> tags = new HashSet<>();
        tags.add("" + suffix);
        tags.add("waitvisit" + suffix);
        tags.add("pendingPayment" + suffix);
        tags.add("hasvisit" + suffix);
        tags.add("completed" + suffix);
        tags.add("canceled" + suffix);
        // This posts the same code as refreshOrderMall, so receivers can tell service events apart
        // only by their tags.
        RxBus.getInstance().postSticky(tags, new RxCodeBean(RxCode.CODE_REFRESH_ORDER_MALL));
    }

    public static void clearOrderService() {
        String suffix = "ServiceExit";
        HashSet<String> tags = new HashSet<>();
        tags.add("" + suffix);
        tags.add("waitvisit" + suffix);
        tags.add("pendingPayment" + suffix);
        tags.add("hasvisit" + suffix);
        tags.add("completed" + suffix);
        tags.add("canceled" + suffix);
        RxBus.getInstance().postSticky(tags, new RxCodeBean(RxCode.CODE_CLEAR_ORDER_MALL));
    }
}
