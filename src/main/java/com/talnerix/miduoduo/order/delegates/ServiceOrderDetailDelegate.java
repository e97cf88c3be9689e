/*
 * Shows one service order, looked up by its serial number, and lets the user pay for it, rebook
 * it, rate it or call a number. The presenter is built from the "sn" argument and fills the screen
 * by calling back setData, setPayment, setRemainingDate, the two pay methods, intent,
 * intentPayComplete and commentSuccess. Payment and rating clicks go the other way, as presenter
 * calls. setData must run before the rebook or rate buttons are tapped, because both read the
 * stored order. Alipay runs on a worker thread and reports through mHandler, and a success reopens
 * the screen with a payType argument so the order is drawn as just paid.
 */
package com.talnerix.miduoduo.order.delegates;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.talnerix.miduoduo.common.Configurator;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.bean.WeChatPayBean;
import com.talnerix.miduoduo.common.utils.DateUtil;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.PayResult;
import com.talnerix.miduoduo.order.bean.PaymentBean;
import com.talnerix.miduoduo.order.bean.ServiceDetailBean;
import com.talnerix.miduoduo.order.contract.ServiceOrderDetailContract;
import com.talnerix.miduoduo.order.popupwindow.CommentPopupWindow;
import com.talnerix.miduoduo.order.presenter.ServiceOrderDetailPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 服务的订单详情
 */
@Route(path = "/order/serviceDetail")
public class ServiceOrderDetailDelegate extends SwipeBackDelegate implements ServiceOrderDetailContract.View, View.OnClickListener {

    /**
     * The what value that tags Alipay results posted to mHandler; handleMessage ignores every
     * other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private LinearLayout ll_weChat;
    private LinearLayout ll_zhiFu;
    private LinearLayout ll_pay;
    private TextView tv_pay;
    private LinearLayout ll_pay_type;
    private ImageView iv_pay_type;
    private TextView tv_pay_type;
    private ImageView iv_back;
    private ImageView iv_background;
    private TextView tv_instruction;
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_appointment;
    private TextView tv_service;
    private TextView tv_date;
    private TextView tv_price;
    private TextView tv_remark;
    private TextView tv_comment;
    private TextView tv_call;
    /**
     * The order last passed to setData. It is null until then, and the rebook click, the rate
     * click and commentSuccess all read it.
     */
    private ServiceDetailBean mServiceDetailBean;
    private View linePayment;
    private LinearLayout ll_service;
    private RelativeLayout rl_refund_top;
    private LinearLayout ll_refunding;
    private LinearLayout ll_refunded;
    private LinearLayout ll_refund_info;
    private TextView tv_refunded_type_price;
    private TextView tv_refunded_type;
    private TextView tv_refunded_price;
    private TextView tv_refund_sn;
    private TextView tv_refund_date;
    private TextView tv_refund_price;
    private TextView tv_refund_count;
    private TextView tv_tag2;
    private TextView tv_tag;
    private TextView tv_refund_type;

    /**
     * Builds a detail screen with only the "sn" argument. Without "payType", setData's
     * waiting-for-visit branch draws the plain state rather than the just-paid one.
     */
    public static ServiceOrderDetailDelegate newInstance(String sn) {

        Bundle args = new Bundle();
        args.putString("sn", sn);

        ServiceOrderDetailDelegate fragment = new ServiceOrderDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_service_order_detail;
    }

    @Override
    public BasePresenter setPresenter() {
        // The arguments must already hold "sn", as newInstance and intentPayComplete both set it.
        // A fragment created without arguments gets null from getArguments() and throws here.
        String sn = getArguments().getString("sn");
        return new ServiceOrderDetailPresenter(sn);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // The presenter is attached first. initListener must follow initView because it
        // dereferences the view fields that initView fills.
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_appointment.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_call.setOnClickListener(this);

        ll_weChat.setOnClickListener(this);
        ll_zhiFu.setOnClickListener(this);

    }

    /**
     * Looks up each widget once. Every visibility change in setData and setPayment relies on these
     * fields being set.
     */
    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_background = rootView.findViewById(R.id.iv_background);
        tv_instruction = rootView.findViewById(R.id.tv_instruction);
        iv_icon = rootView.findViewById(R.id.iv_icon);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_remark = rootView.findViewById(R.id.tv_remark);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_service = rootView.findViewById(R.id.tv_service);
        tv_price = rootView.findViewById(R.id.tv_price);
        linePayment = rootView.findViewById(R.id.linePayment);

        ll_weChat = rootView.findViewById(R.id.ll_weChat);
        ll_zhiFu = rootView.findViewById(R.id.ll_zhiFu);

        ll_pay = rootView.findViewById(R.id.ll_pay);
        tv_pay = rootView.findViewById(R.id.tv_pay);

        ll_pay_type = rootView.findViewById(R.id.ll_pay_type);

        tv_call = rootView.findViewById(R.id.tv_call);
        tv_comment = rootView.findViewById(R.id.tv_comment);

        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);
        tv_appointment = rootView.findViewById(R.id.tv_appointment);

        iv_pay_type = rootView.findViewById(R.id.iv_pay_type);
        tv_pay_type = rootView.findViewById(R.id.tv_pay_type);
        ll_service = rootView.findViewById(R.id.ll_service);


        rl_refund_top = rootView.findViewById(R.id.rl_refund_top);
        tv_tag = rootView.findViewById(R.id.tv_tag);
        tv_tag2 = rootView.findViewById(R.id.tv_tag2);
        ll_refunding = rootView.findViewById(R.id.ll_refunding);
        ll_refund_info = rootView.findViewById(R.id.ll_refund_info);
        tv_refund_price = rootView.findViewById(R.id.tv_refund_price);
        tv_refund_count = rootView.findViewById(R.id.tv_refund_count);
        tv_refund_date = rootView.findViewById(R.id.tv_refund_date);
        tv_refund_sn = rootView.findViewById(R.id.tv_refund_sn);
        ll_refunded = rootView.findViewById(R.id.ll_refunded);
        tv_refunded_price = rootView.findViewById(R.id.tv_refunded_price);
        tv_refunded_type = rootView.findViewById(R.id.tv_refunded_type);
        tv_refunded_type_price = rootView.findViewById(R.id.tv_refunded_type_price);
        tv_refund_type = rootView.findViewById(R.id.tv_refund_type);
    }

    @Override
    public void onClick(View view) {
        // 库模块中 R.id 不是常量，不能用 switch
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.ll_weChat) {
            // The two pay rows act as a single choice: selecting one clears the other. The
            // selected state is what the pay click reads.
            ll_zhiFu.setSelected(false);
            ll_weChat.setSelected(true);
        } else if (id == R.id.ll_zhiFu) {
            ll_zhiFu.setSelected(true);
            ll_weChat.setSelected(false);
        } else if (id == R.id.tv_pay) {
            // With neither row selected, for example when two methods are offered and none was
            // tapped, the user is asked to pick and no request is sent.
            if (!ll_weChat.isSelected() && !ll_zhiFu.isSelected()) {
                toast("请选择支付方式");
            } else {
                // The plugin IDs sent here are the same strings setPayment matches to decide which
                // rows to show.
                String type = null;
                if (ll_weChat.isSelected()) {
                    type = "weixinPaymentPlugin";
                } else if (ll_zhiFu.isSelected()) {
                    type = "alipayDirectPaymentPlugin";
                }
                ((ServiceOrderDetailContract.Presenter) presenter).pay(type);
            }
        } else if (id == R.id.tv_appointment) {

            String path = null;
            // The order's pay type picks the booking screen. A name not listed leaves path null,
            // so the tap does nothing.
            switch (mServiceDetailBean.getPayTypeName()) {
                case "pay":
                    path = "/service/orderPay";
                    break;
                case "hourly":
                    path = "/service/orderHourly";
                    break;
                case "appoint":
                    path = "/service/orderAppoint";
                    break;
                case "needvisit":
                    path = "/service/orderVisit";
                    break;
            }
            if (path != null) {
                IntentDelegateBean delegateBean = new IntentDelegateBean(path);

                Bundle args = new Bundle();
                // The sub-category ID comes from the first order item, so the order must have at
                // least one item.
                args.putInt("subCatId", mServiceDetailBean.getOrderItems().get(0).getSubCatId());
                delegateBean.setBundle(args);

                // No navigation happens here. The route and bundle are posted on the RxBus under
                // the intent code, for a subscriber to open.
                RxCodeBean<IntentDelegateBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
                rxCodeBean.setT(delegateBean);
                RxBus.getInstance().post(rxCodeBean);
            }
        } else if (id == R.id.tv_comment) {
            // commentSuccess sets this flag. After a rating is accepted, a second tap shows the
            // already-rated toast instead of a new popup.
            if (!mServiceDetailBean.isCommented()) {
                CommentPopupWindow popupWindow = new CommentPopupWindow(getActivity());
                // The popup's level and text go straight to the presenter's comment call.
                popupWindow.setOnSubmitListener(new CommentPopupWindow.OnSubmitListener() {
                    @Override
                    public void onSubmit(int level, String content) {
                        ((ServiceOrderDetailContract.Presenter) presenter).comment(level, content);
                    }
                });
                popupWindow.show(rootView);
            } else {
                toast("您已经评价过了");
            }

        } else if (id == R.id.tv_call) {
            // ACTION_DIAL opens the dialer with the number stored at configuration key 0 but does
            // not place the call; NEW_TASK is set on the intent.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + Configurator.getInstance().getConfiguration(0)));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phoneIntent);

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(ServiceDetailBean bean) {
        // Stored before any view work, so the click handlers always see the latest order.
        mServiceDetailBean = bean;
        tv_service.setText(bean.getOrderItems().get(0).getOrderName());

        // Both times are parsed with seconds. The appointment is shown to the minute, e.g. a value
        // ending " 14:30:00" displays as " 14:30". The expiry only seeds the countdown.
        Date appointDate = DateUtil.strToDate(bean.getAppointTime(), "yyyy-MM-dd HH:mm:ss");
        Date expireDate = DateUtil.strToDate(bean.getExpire(), "yyyy-MM-dd HH:mm:ss");
        tv_date.setText(DateUtil.dateToStr(appointDate, "yyyy-MM-dd HH:mm"));
        // An empty remark leaves whatever text the layout gives tv_remark.
        if (!TextUtils.isEmpty(bean.getOrderRemark())) {
            tv_remark.setText(bean.getOrderRemark());
        }
        tv_name.setText(bean.getReceiver().getConsignee());
        // Province, city, area and street are joined with no separator.
        tv_address.setText(bean.getReceiver().getProvince_name() + bean.getReceiver().getCity_name() + bean.getReceiver().getArea_name() + bean.getReceiver().getAddress());
        tv_phone.setText(bean.getReceiver().getPhone());
        tv_price.setText("￥" + bean.getAmount());

        // Each status changes its own set of views from the layout's defaults; a status not listed
        // here changes none of them.
        switch (bean.getStatus_name()) {

            // Both refund states hide the service block and show details from the first refund
            // record, so getRefunds() must be non-empty here.
            case "refunding": //退款中
                ll_service.setVisibility(View.GONE);
                ll_refund_info.setVisibility(View.VISIBLE);
                ll_refunding.setVisibility(View.VISIBLE);
                rl_refund_top.setVisibility(View.VISIBLE);
                tv_refund_count.setVisibility(View.GONE);

                tv_tag.setText("请等待商家处理");
                tv_refund_type.setText("服务项目：" + bean.getOrderItems().get(0).getOrderName());
                tv_refund_price.setText("退款金额：￥" + bean.getRefunds().get(0).getAmount());
                // Dropping the last three characters cuts a time with seconds down to minutes, the
                // same precision as tv_date. The string must be at least three characters long.
                tv_refund_date.setText("申请时间：" + bean.getRefunds().get(0).getCreate_date().substring(0, bean.getRefunds().get(0).getCreate_date().length() - 3));
                tv_refund_sn.setText("退款编号：" + bean.getRefunds().get(0).getSn());

                break;

            case "refunded": //退款完成
                ll_service.setVisibility(View.GONE);
                rl_refund_top.setVisibility(View.VISIBLE);
                ll_refund_info.setVisibility(View.VISIBLE);
                ll_refunded.setVisibility(View.VISIBLE);

                tv_tag.setText("退款成功");
                tv_tag2.setVisibility(View.VISIBLE);
                // tv_tag2 shows when the refund was last modified, trimmed to minutes in the same
                // way.
                tv_tag2.setText(bean.getRefunds().get(0).getModify_date().substring(0, bean.getRefunds().get(0).getModify_date().length() - 3));

                tv_refund_type.setText("服务项目：" + bean.getOrderItems().get(0).getOrderName());
                tv_refund_count.setText("申请件数：1");
                tv_refund_price.setText("退款金额：￥" + bean.getRefunds().get(0).getAmount());
                tv_refund_date.setText("申请时间：" + bean.getRefunds().get(0).getCreate_date().substring(0, bean.getRefunds().get(0).getCreate_date().length() - 3));
                tv_refund_sn.setText("退款编号：" + bean.getRefunds().get(0).getSn());

                // The refund amount appears both as the total and as the sum returned through the
                // order's payment method.
                tv_refunded_type.setText("退回" + bean.getPaymentMethod());
                tv_refunded_price.setText("￥" + bean.getRefunds().get(0).getAmount());
                tv_refunded_type_price.setText("￥" + bean.getRefunds().get(0).getAmount());

                break;

            case "pendingPayment": //待付款
                // setRemainingDate writes each countdown value into tv_title, so this status uses
                // the title for the time left.
                iv_background.setImageResource(R.drawable.bg_yellow);
                tv_instruction.setTextColor(ContextCompat.getColor(getContext(), R.color.textBrown));
                tv_instruction.setText("支付剩余时间");
                iv_icon.setImageResource(R.drawable.daizhifu);
                tv_call.setVisibility(View.GONE);


                // Payment methods and the countdown are only requested while the order is
                // unexpired. An expired order shows the overdue title and requests no payment
                // methods, so ll_pay keeps its layout visibility.
                if (!bean.isHasExpired()) {
                    ((ServiceOrderDetailContract.Presenter) presenter).getPayWay();
                    // 开始倒计时
                    ((ServiceOrderDetailContract.Presenter) presenter).startCountDown(expireDate);
                } else {
                    tv_title.setText("逾期未付款");
                }

                break;

            case "waitvisit": //待上户（刚付款成功时显示付款方式）

                // payType exists only when intentPayComplete opened this screen. Otherwise, e.g.
                // after newInstance, getInt returns the -1 default and the plain waiting state is
                // drawn. Here 0 is shown as Alipay and 1 as WeChat; any other value sets neither
                // icon nor label on the visible row.
                if (getArguments().getInt("payType", -1) != -1) {
                    int payType = getArguments().getInt("payType");
                    iv_background.setImageResource(R.drawable.bg_green);
                    tv_instruction.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(R.drawable.xiadanchenggong);
                    tv_title.setText("付款成功");
                    tv_instruction.setTextColor(ContextCompat.getColor(getContext(), R.color.textGreen));
                    ll_pay_type.setVisibility(View.VISIBLE);
                    if (payType == 0) {
                        iv_pay_type.setImageResource(R.drawable.zhifu);
                        tv_pay_type.setText("支付宝支付");
                    } else if (payType == 1) {
                        iv_pay_type.setImageResource(R.drawable.weixing);
                        tv_pay_type.setText("微信支付");
                    }

                } else {
                    iv_background.setImageResource(R.drawable.bg_blue);
                    tv_instruction.setVisibility(View.GONE);
                    iv_icon.setImageResource(R.drawable.daishanghu);
                    tv_title.setText("待上户");
                    tv_instruction.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlue));
                }

                break;

            // The visited state uses the same styling as the plain waiting state; only the title
            // differs.
            case "hasvisit": //已上户
                iv_background.setImageResource(R.drawable.bg_blue);
                tv_instruction.setVisibility(View.GONE);
                iv_icon.setImageResource(R.drawable.daishanghu);
                tv_title.setText("已上户");
                tv_instruction.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlue));
                break;

            case "completed": //已完成
                iv_background.setImageResource(R.drawable.bg_green);
                tv_instruction.setVisibility(View.GONE);
                iv_icon.setImageResource(R.drawable.xiadanchenggong);
                tv_title.setText("已完成");
                tv_instruction.setTextColor(ContextCompat.getColor(getContext(), R.color.textGreen));
                // This is the one status in setData that makes the rate button visible.
                tv_comment.setVisibility(View.VISIBLE);
                break;

            case "canceled": //已取消
                // This is the one status in setData that makes the rebook button visible.
                tv_appointment.setVisibility(View.VISIBLE);
                iv_background.setImageResource(R.drawable.bg_white);
                tv_instruction.setVisibility(View.GONE);
                iv_icon.setImageResource(R.drawable.zhuyi);
                tv_title.setText("已取消");
                tv_instruction.setTextColor(ContextCompat.getColor(getContext(), R.color.textGray4));
                break;
        }

    }

    @Override
    public void setPayment(ArrayList<PaymentBean.PaymentPlugin> list) {
        // Example: a list holding only the WeChat plugin shows the pay area, no divider, and the
        // WeChat row already selected. With both plugins the divider appears, both rows show and
        // neither is selected until tapped.
        if (!list.isEmpty()) {
            ll_pay.setVisibility(View.VISIBLE);
        }

        if (list.size() > 1) {
            linePayment.setVisibility(View.VISIBLE);
        }

        boolean isSingle = list.size() == 1;

        // IDs other than the two known plugins are ignored. equals is called on each ID, so an ID
        // must not be null.
        for (PaymentBean.PaymentPlugin paymentPlugin : list) {
            if (paymentPlugin.getPaymentPluginId().equals("weixinPaymentPlugin")) {
                ll_weChat.setVisibility(View.VISIBLE);
                if (isSingle) ll_weChat.setSelected(true);
            } else if (paymentPlugin.getPaymentPluginId().equals("alipayDirectPaymentPlugin")) {
                ll_zhiFu.setVisibility(View.VISIBLE);
                if (isSingle) ll_zhiFu.setSelected(true);
            }
        }
    }

    @Override
    public void intent(String sn) {
        // Replaces this screen with a fresh one for the given order and drops this one from the
        // stack.
        startWithPop(newInstance(sn));
    }

    @Override
    public void intentPayComplete(String sn, int type) {
        // Works like newInstance but also stores payType, which setData reads to draw the
        // just-paid state. The Alipay success path passes 0.
        ServiceOrderDetailDelegate detailDelegate = new ServiceOrderDetailDelegate();
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putInt("payType", type);
        detailDelegate.setArguments(bundle);
        startWithPop(detailDelegate);
    }

    @Override
    public void setRemainingDate(String date) {
        // The countdown text replaces the title set in setData.
        tv_title.setText(date);
    }


    @Override
    public void zhiFuBaoPay(String orderInfo) {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends and returns a status map, which is
                // logged in full under the "msp" tag.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map travels to mHandler as msg.obj, so it is handled on the handler's
                // thread, where views can be changed.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void weChatPay(WeChatPayBean bean) {
        // Every request field except the package value comes from the server bean. sendReq only
        // passes the request to the WeChat client; the payment outcome does not come back to this
        // method.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.packageValue = "Sign=WXPay";//暂填写固定值Sign=WXPay
        request.sign = bean.getSign();

        msgApi.sendReq(request);
    }

    @Override
    public void commentSuccess() {
        // Marks the stored order as rated, so the next tap on the rate button shows a toast. The
        // order is not fetched again.
        mServiceDetailBean.setCommented(true);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // A result sent after the view was destroyed is dropped, like a queued one.
                    if (getView() == null) {
                        break;
                    }
                    // msg.obj is the map built in zhiFuBaoPay, hence the unchecked cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        PostUtil.refreshOrderService();
                        // After PostUtil.refreshOrderService, this order is reopened with payType
                        // 0, which setData shows as Alipay.
                        intentPayComplete(getArguments().getString("sn"), 0);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Removing every queued message and callback stops a pending pay result from being
            // handled after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
