package com.talnerix.miduoduo.common;

/**
 * Codes of the RxCodeBean events on the RxBus. Every subscriber filters by code, so the values
 * must be distinct.
 */
public class RxCode {
    // main: navigation and drawer
    public static final int CODE_OPEN_DRAWER = 1;
    public static final int CODE_INTENT_TO_MAIN = 2;
    public static final int CODE_INTENT_TO_MAIN_AND_UPDATE = 3;
    public static final int CODE_INTENT_TO_DELEGATE = 4;
    public static final int CODE_INTENT_TO_LOGIN_DELAY = 5;
    public static final int CODE_SHARE = 6;

    // user
    public static final int CODE_UPDATE_USER = 7;
    public static final int CODE_EXIT = 8;
    public static final int CODE_SMS_COUNTDOWN_REGISTER = 9;
    public static final int CODE_SMS_COUNTDOWN_FORGET = 10;

    // cart, venues, messages
    public static final int CODE_GET_CART_COUNT = 11;
    public static final int CODE_NOTIFY_CART_COUNT = 12;
    public static final int CODE_CHANGE_VENUES = 13;
    public static final int CODE_GET_MESSAGE_TAG = 14;
    public static final int CODE_NOTIFY_MESSAGE_TAG = 15;

    // orders and payment
    public static final int CODE_MAKE_ORDER = 16;
    public static final int CODE_REFRESH_ORDER_MALL = 17;
    public static final int CODE_CLEAR_ORDER_MALL = 18;
    public static final int CODE_WXPAY_SUCCESS = 19;
    public static final int CODE_WXPAY_FAIL = 20;

    // service
    public static final int CODE_CURRENT_SERVICE_CHANGE = 21;
    public static final int CODE_SERVICE_START_ANIM = 22;
}
