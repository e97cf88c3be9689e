/*
 * Holds the server's base address and every endpoint the app calls, as relative paths with no
 * leading slash. They are grouped by feature: account, home page, category and search, cart,
 * receiver addresses, orders, notices, member settings, articles, the hskp service section and
 * file upload.
 */
package com.talnerix.miduoduo.common.net;

public class UrlAddress {


    /**
     * Only this constant carries a scheme and host; every other one is a path.
     */
    public static final String URL_HOST = "https://203.0.113.10";

    public static final String URL_GOODS_DETAIL = "api/goods/detail.jhtml";

    /**
     * Register and reset-password codes use separate SMS endpoints.
     */
    public static final String URL_REGISTER_SMS = "api/account/sendRegisterSms.jhtml";

    public static final String URL_RESET_PASSWORD_SMS = "api/account/sendResetPasswordSms.jhtml";

    public static final String URL_REGISTER = "api/account/register.jhtml";

    public static final String URL_FORGET_PASSWORD = "api/account/forgotPassword.jhtml";

    public static final String URL_LOGIN = "api/account/login.jhtml";

    /**
     * Home page endpoints under api/index, plus hot search terms from the search area.
     */
    public static final String URL_MLL_BANNER = "api/index/ad.jhtml";
    public static final String URL_HOT_SEARCH = "api/search/hotSearch.jhtml";
    public static final String URL_MLL_CATEGORY = "api/index/productCategory.jhtml";
    public static final String URL_MLL_VENUES = "api/index/cgList.jhtml";

    public static final String URL_HOT_GOODS = "api/index/hotGoods.jhtml";

    /**
     * Category browsing: child categories and the goods of one category; search runs through
     * api/search/index.
     */
    public static final String URL_CATEGORY_CHILDREN = "api/productCategory/findChildren.jhtml";
    public static final String URL_CATEGORY_GOODS = "api/productCategory/findGoods.jhtml";
    public static final String URL_DO_SEARCH = "api/search/index.jhtml";

    /**
     * Cart add, count and list; setting quantities and deleting items are further down.
     */
    public static final String URL_CART_ADD = "api/cart/add.jhtml";
    public static final String URL_CART_COUNT = "api/cart/count.jhtml";
    public static final String URL_CART_LIST = "api/cart/list.jhtml";

    public static final String URL_RECEIVER_LIST = "api/receiver/list.jhtml";
    public static final String URL_AREA = "api/common/area.jhtml";

    /**
     * Receiver address management: read and set the default, update, delete and save.
     */
    public static final String URL_ADDRESS_GET_DEFAULT = "api/receiver/findDefault.jhtml";
    public static final String URL_ADDRESS_SET_DEFAULT = "api/receiver/setDefault.jhtml";
    public static final String URL_ADDRESS_UPDATE = "api/receiver/update.jhtml";
    public static final String URL_ADDRESS_DELETE = "api/receiver/delete.jhtml";
    public static final String URL_ADDRESS_SAVE = "api/receiver/save.jhtml";

    /**
     * Order endpoints are split between api/order, for creating and paying, and api/member/order,
     * for the member's own orders: viewing, listing, cancelling, confirming receipt and deleting.
     */
    public static final String URL_CART_SET_COUNT = "api/cart/setNums.jhtml";
    public static final String URL_SHOPPING_CART_DELETE = "api/cart/delete.jhtml";
    public static final String URL_ORDER_CREATE_CART = "api/order/create.jhtml";
    public static final String URL_ORDER_PAYMENT = "api/order/payment.jhtml";
    public static final String URL_ORDER_MALL_DETAIL = "api/member/order/view.jhtml";
    /**
     * Payment submission sits under api/payment/app rather than api/order.
     */
    public static final String URL_ORDER_PAY = "api/payment/app/submit.jhtml";
    public static final String URL_ORDER_MALL_LIST = "api/member/order/list.jhtml";
    public static final String URL_ORDER_CANCEL = "api/member/order/cancel.jhtml";
    public static final String URL_NEW_WARN = "api/member/order/newWarn.jhtml";
    public static final String URL_ORDER_SURE = "api/member/order/receive.jhtml";
    public static final String URL_ORDER_CREATE_BUY = "api/order/deal.jhtml";

    public static final String URL_LOCATION_NEAR = "api/location/near.jhtml";

    public static final String URL_CONTACT_US = "api/common/contactUs.jhtml";

    public static final String URL_ORDER_DELETE = "api/member/order/delete.jhtml";


    /**
     * The two order setup paths differ: checkout.jhtml here, setdeal.jhtml for
     * URL_MAKE_ORDER_SETUP_ONE below.
     */
    public static final String URL_CHECK_ORDER_SETUP_ONE = "api/order/checkout.jhtml";

    public static final String URL_MESSAGE_CATEGORY_COUNT = "api/notice/getTypeAndCount.jhtml"; // 站内信
    public static final String URL_MESSAGE_DELETE = "api/notice/delete.jhtml";
    public static final String URL_MESSAGE_DETAIL = "api/notice/getNotice.jhtml";
    public static final String URL_MESSAGE_READ = "api/notice/read.jhtml";
    public static final String URL_MESSAGE_LIST = "api/notice/getListByType.jhtml";

    /**
     * Member profile changes; the password change itself lives under api/account.
     */
    public static final String URL_MODIFY_MEMBER = "api/member/modifyMember.jhtml";

    public static final String URL_MAKE_ORDER_SETUP_ONE = "api/order/setdeal.jhtml";
    public static final String URL_CHANGE_PASSWORD = "api/account/modifyPassword.jhtml";
    public static final String URL_FEEDBACK = "api/member/feedback.jhtml";
    public static final String URL_POINT_LIST = "api/member/pointList.jhtml"; // 积分列表

    /**
     * Static article content: questions, about-us and FAQ pages.
     */
    public static final String URL_PROBLEM = "api/article/questions.jhtml";
    public static final String URL_ABOUT_US = "api/article/aboutUs.jhtml";
    public static final String URL_FAQ = "api/article/faqs.jhtml";

    /**
     * The hskp prefix marks a separate path tree; URL_START is the one constant in this block
     * without it.
     */
    public static final String URL_SERVICE_DETAIL = "hskp/api/index/details.jhtml";
    public static final String URL_SERVICE_CATEGORY = "hskp/api/index/category.jhtml";
    public static final String URL_SERVICE_CONTACT = "hskp/api/index/contact.jhtml";
    public static final String URL_TEAM_LIST = "hskp/api/index/team.jhtml";
    public static final String URL_WELCOME = "hskp/api/index/welcome.jhtml";
    public static final String URL_START = "api/index/load.jhtml";

    /**
     * Service orders are created under hskp/api/order, not api/order like goods orders.
     */
    public static final String URL_ORDER_CREATE = "hskp/api/order/create.jhtml";
    public static final String URL_ORDER_SERVICE_LIST = "hskp/api/order/list.jhtml";   //生活服务 (list)，订单
    public static final String URL_ORDER_SERVICE_DETAIL = "hskp/api/order/view.jhtml"; //生活服务 (view)，订单
    public static final String URL_COMMENT = "hskp/api/order/comment.jhtml";        //生活服务 评论

    public static final String URL_UPLOAD = "api/fs/upload.jhtml"; //文件（图片）上传

}
