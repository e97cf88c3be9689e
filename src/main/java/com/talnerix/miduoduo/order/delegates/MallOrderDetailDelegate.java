/*
 * Shows one mall order in detail and lets the user pay for it, confirm receipt, delete it, call
 * the seller, view shipping or open a product. setPresenter builds a MallOrderDetailPresenter from
 * the "sn" argument, and setView registers this fragment as its view before binding widgets and
 * click listeners. The presenter answers through setData, setRemainingDate, setPayment, intent,
 * zhiFuBaoPay and weChatPay. setData stores mMallBean and contactPhone for the click handlers and
 * switches panels by order status. An Alipay payment runs on a worker thread and returns through
 * mHandler; on success this screen is replaced by a fresh copy for the same order.
 */
package com.talnerix.miduoduo.order.delegates;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.Configurator;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.bean.WeChatPayBean;
import com.talnerix.miduoduo.common.utils.DateUtil;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.adapter.MallAdapter;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.talnerix.miduoduo.order.bean.MallItemBean;
import com.talnerix.miduoduo.order.bean.PayResult;
import com.talnerix.miduoduo.order.bean.PaymentBean;
import com.talnerix.miduoduo.order.contract.MallOrderDetailContract;
import com.talnerix.miduoduo.order.presenter.MallOrderDetailPresenter;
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
 * However the fragment is opened, setPresenter and the Alipay success path both read the order
 * number from the "sn" argument, so a caller using this route must supply it just as newInstance
 * does.
 */
@Route(path = "/order/mallOrderDetail")
public class MallOrderDetailDelegate extends SwipeBackDelegate implements MallOrderDetailContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageView iv_back;
    private LinearLayout ll_zhiFu;
    private ImageView iv_zhiFu;
    private LinearLayout ll_weChat;
    private TextView tv_appointment;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_shop;
    private RecyclerView rv_recycler;
    private TextView tv_sn;
    private TextView tv_date;
    private TextView tv_pay_type;
    private TextView tv_transport;
    private TextView tv_transport_date;
    private LinearLayout ll_hand;
    private LinearLayout ll_pay;
    private ImageView iv_weChat;
    private TextView tv_pay_price;
    private TextView tv_tag;
    private ImageView iv_tag;
    private TextView tv_remaining;
    private TextView tv_sure;
    private TextView tv_delete;
    private TextView tv_call;
    private View linePayment;
    /**
     * Holds the bean from the latest setData call; the shipping click reads its exp and shipping
     * data, so it is null until the presenter has delivered the order.
     */
    private MallBean mMallBean;
    private TextView tv_shipping;
    /**
     * Set in setData from the agency's phone, or from configuration entry 0 when the order has no
     * agency; the call button does nothing while it is empty.
     */
    private String contactPhone;
    private LinearLayout ll_refund_info;
    private TextView tv_refund_price;
    private TextView tv_refund_count;
    private TextView tv_refund_date;
    private TextView tv_refund_sn;
    private LinearLayout ll_refunding;
    private TextView tv_refunded_price;
    private TextView tv_refunded_type;
    private TextView tv_refunded_type_price;
    private LinearLayout ll_refunded;
    private RelativeLayout rl_address;
    private LinearLayout ll_state;
    private TextView tv_tag2;

    /**
     * Puts the order number under "sn", the key both setPresenter and the payment handler read
     * back with getArguments().getString("sn").
     */
    public static MallOrderDetailDelegate newInstance(String sn) {
        Bundle args = new Bundle();
        args.putString("sn", sn);
        MallOrderDetailDelegate fragment = new MallOrderDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The message code zhiFuBaoPay posts with the Alipay result; handleMessage ignores every other
     * code.
     */
    private static final int SDK_PAY_FLAG = 1;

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
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Runs only on the success branch, before this screen is replaced, so the
                        // refresh is issued even though the fragment is about to be popped.
                        PostUtil.refreshOrderMall();
                        // 重新打开本订单详情
                        intent(getArguments().getString("sn"));
                    } else {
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
    public Integer setLayout() {
        return R.layout.delegate_mall_order_detail;
    }

    @Override
    public BasePresenter setPresenter() {
        String sn = getArguments().getString("sn");
        return new MallOrderDetailPresenter(sn);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        ll_zhiFu = rootView.findViewById(R.id.ll_zhiFu);
        ll_weChat = rootView.findViewById(R.id.ll_weChat);
        iv_zhiFu = rootView.findViewById(R.id.iv_zhiFu);
        iv_weChat = rootView.findViewById(R.id.iv_weChat);
        tv_pay_price = rootView.findViewById(R.id.tv_pay_price);
        iv_tag = rootView.findViewById(R.id.iv_tag);
        tv_tag = rootView.findViewById(R.id.tv_tag);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        tv_address = rootView.findViewById(R.id.tv_address);
        tv_shop = rootView.findViewById(R.id.tv_shop);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_sn = rootView.findViewById(R.id.tv_sn);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_pay_type = rootView.findViewById(R.id.tv_pay_type);
        tv_transport = rootView.findViewById(R.id.tv_transport);
        tv_transport_date = rootView.findViewById(R.id.tv_transport_date);
        ll_hand = rootView.findViewById(R.id.ll_hand);
        ll_pay = rootView.findViewById(R.id.ll_pay);
        tv_remaining = rootView.findViewById(R.id.tv_remaining);
        tv_sure = rootView.findViewById(R.id.tv_sure);
        tv_delete = rootView.findViewById(R.id.tv_delete);
        tv_call = rootView.findViewById(R.id.tv_call);
        linePayment = rootView.findViewById(R.id.linePayment);
        tv_appointment = rootView.findViewById(R.id.tv_appointment);
        tv_shipping = rootView.findViewById(R.id.tv_shipping);
        ll_state = rootView.findViewById(R.id.ll_state);
        rl_address = rootView.findViewById(R.id.rl_address);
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
        tv_tag2 = rootView.findViewById(R.id.tv_tag2);
    }

    /**
     * Only these eight widgets get this fragment as click listener; taps on order items arrive
     * through onItemClick, which setData wires to the adapter.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_zhiFu.setOnClickListener(this);
        ll_weChat.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_appointment.setOnClickListener(this);
        tv_shipping.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            pop();
        } else if (id == R.id.ll_weChat) {
            // The two payment rows act as a radio pair: each tap selects one and clears the other.
            // That selected flag is the only record of the chosen method, and tv_appointment reads
            // it.
            ll_zhiFu.setSelected(false);
            ll_weChat.setSelected(true);
        } else if (id == R.id.ll_zhiFu) {
            ll_zhiFu.setSelected(true);
            ll_weChat.setSelected(false);
        } else if (id == R.id.tv_appointment) {
            // If neither row is selected, for example when setPayment got two plugins and the user
            // has not tapped one, this shows a toast and nothing is sent. If only WeChat is
            // selected, "weixinPaymentPlugin" is sent.
            if (ll_weChat.isSelected() || ll_zhiFu.isSelected()) {
                String paymentPluginId = null;
                if (ll_weChat.isSelected()) {
                    paymentPluginId = "weixinPaymentPlugin";
                } else if (ll_zhiFu.isSelected()) {
                    paymentPluginId = "alipayDirectPaymentPlugin";
                }
                ((MallOrderDetailContract.Presenter) presenter).pay(paymentPluginId);
            } else {
                toast("请选择支付方式");
            }
        } else if (id == R.id.tv_delete) {
            showDeleteDialog();
        } else if (id == R.id.tv_sure) {
            showSureDialog();
        } else if (id == R.id.tv_call) {
            if (!TextUtils.isEmpty(contactPhone)) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (id == R.id.tv_shipping) {
            // Relies on mMallBean having been set by setData; the shipping button is made visible
            // only there, when the order has exp entries.
            start(ShippingDelegate.newInstance(mMallBean.getExp(), mMallBean.getShipping()));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(MallBean bean) {
        mMallBean = bean;
        // Only the first exp entry's remark is shown. An empty or null list leaves tv_shipping at
        // its layout visibility.
        if (bean.getExp() != null && !bean.getExp().isEmpty()) {
            tv_shipping.setVisibility(View.VISIBLE);
            tv_shipping.setText(bean.getExp().get(0).getRemark());
        }
        if (bean.getAgency() != null) {
            contactPhone = bean.getAgency().getPhone();
        } else {
            contactPhone = (String) Configurator.getInstance().getConfiguration(0);
        }
        Date createDate = DateUtil.strToDate(bean.getCreate_date(), "yyyy-MM-dd HH:mm:ss");
        Date expireDate = DateUtil.strToDate(bean.getExpire(), "yyyy-MM-dd HH:mm:ss");
        tv_name.setText(bean.getConsignee());
        // Masks the middle digits: "13812345678" becomes "138****5678". It needs a phone of at
        // least 11 characters, otherwise substring throws StringIndexOutOfBoundsException.
        tv_phone.setText(bean.getPhone().substring(0, 3) + "****" + bean.getPhone().substring(7, 11));
        tv_address.setText(bean.getProvince_name() + bean.getCity_name() + " " + bean.getAddress());
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        rv_recycler.setNestedScrollingEnabled(false);
        // The adapter is given the bean's order_items list and configured before setAdapter, so
        // the agency flag and the item click listener apply from the first bind.
        MallAdapter adapter = new MallAdapter(R.layout.item_mall, bean.getOrder_items());
        if (bean.getAgency() != null) {
            if (!TextUtils.isEmpty(bean.getAgency().getName())) {
                tv_shop.setText(bean.getAgency().getName());
            }
            // Only agency type 1 sets setZiYing(true); other types and orders without an agency
            // leave the adapter's default.
            if (bean.getAgency().getType() == 1) {
                adapter.setZiYing(true);
            }
        }
        adapter.setOnItemClickListener(this);
        rv_recycler.setAdapter(adapter);
        tv_sn.setText("下单编号：" + bean.getSn());
        tv_date.setText("下单时间：" + DateUtil.dateToStr(createDate, "yyyy-MM-dd HH:mm"));
        tv_pay_type.setText("支付方式：" + bean.getPayment_method_name());
        tv_transport.setText("配送方式：" + bean.getShipping_method_name());
        // With no expiry the delivery-time row keeps whatever text the layout gives it; createDate
        // is formatted without such a check.
        if (expireDate != null) {
            tv_transport_date.setText("配送时间：" + DateUtil.dateToStr(expireDate, "yyyy-MM-dd HH:mm"));
        }
        // Each branch sets visibility only on the views it names, so the rest keep their layout
        // defaults; a status outside 0, 2, 3, 5, 7, 10 and 11 changes no panel at all.
        switch (bean.getStatus()) {
            case 0:
                tv_remaining.setVisibility(View.VISIBLE);
                tv_pay_price.setVisibility(View.VISIBLE);
                tv_pay_price.setText("需付款：￥" + bean.getOrder_total());
                // An expired unpaid order still shows the amount due and the countdown row, but
                // the pay panel is hidden, so it cannot be paid from here.
                if (bean.isHasExpired()) {
                    tv_tag.setText("逾期未付款");
                    ll_pay.setVisibility(View.GONE);
                } else {
                    tv_tag.setText("等待付款");
                    ll_pay.setVisibility(View.VISIBLE);
                }
                ll_hand.setVisibility(View.GONE);
                ((MallOrderDetailContract.Presenter) presenter).startCountDown(expireDate);
                ((MallOrderDetailContract.Presenter) presenter).getPayWay();
                break;
            // This branch and case 3 differ in the tag text and in tv_sure, which only case 3
            // shows, so receipt can be confirmed only in that state.
            case 2:
                tv_remaining.setVisibility(View.GONE);
                tv_pay_price.setVisibility(View.GONE);
                iv_tag.setImageResource(R.drawable.daishouhuo);
                tv_tag.setText("待发货");
                ll_pay.setVisibility(View.GONE);
                ll_hand.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.GONE);
                tv_call.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                break;
            case 3:
                tv_remaining.setVisibility(View.GONE);
                tv_pay_price.setVisibility(View.GONE);
                iv_tag.setImageResource(R.drawable.daishouhuo);
                tv_tag.setText("待收货");
                ll_pay.setVisibility(View.GONE);
                ll_hand.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.VISIBLE);
                tv_call.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                break;
            // Cases 5 and 7 differ only in the icon and tag text; both offer deletion and the call
            // button.
            case 5:
                tv_remaining.setVisibility(View.GONE);
                tv_pay_price.setVisibility(View.GONE);
                iv_tag.setImageResource(R.drawable.wancheng2);
                tv_tag.setText("完成");
                ll_pay.setVisibility(View.GONE);
                ll_hand.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.GONE);
                tv_call.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                break;
            case 7:
                tv_remaining.setVisibility(View.GONE);
                tv_pay_price.setVisibility(View.GONE);
                iv_tag.setImageResource(R.drawable.yiquxiao);
                tv_tag.setText("已取消");
                ll_pay.setVisibility(View.GONE);
                ll_hand.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.GONE);
                tv_call.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                break;
            // Reads refunds.get(0) without a check, so this status needs at least one refund
            // entry, or get(0) throws. The address, state and shipping sections are hidden here.
            case 10:
                ll_refund_info.setVisibility(View.VISIBLE);
                tv_refund_count.setVisibility(View.GONE);
                tv_refund_price.setText("退款金额：￥" + bean.getRefunds().get(0).getAmount());
                // Drops the last three characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
                // HH:mm"; a string shorter than three characters makes substring throw.
                tv_refund_date.setText("申请时间：" + bean.getRefunds().get(0).getCreate_date().substring(0, bean.getRefunds().get(0).getCreate_date().length() - 3));
                tv_refund_sn.setText("退款编号：" + bean.getRefunds().get(0).getSn());
                ll_refunding.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
                ll_state.setVisibility(View.GONE);
                tv_shipping.setVisibility(View.GONE);
                tv_remaining.setVisibility(View.GONE);
                tv_pay_price.setVisibility(View.GONE);
                iv_tag.setVisibility(View.INVISIBLE);
                tv_tag.setText("请等待商家处理");
                ll_pay.setVisibility(View.GONE);
                ll_hand.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                tv_call.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                break;
            // Fills both the applied-refund block and the refunded block; the same refunds.get(0)
            // amount appears in three text views.
            case 11:
                tv_tag2.setVisibility(View.VISIBLE);
                // Trims the refund's modify date the same way, keeping "yyyy-MM-dd HH:mm".
                tv_tag2.setText(bean.getRefunds().get(0).getModify_date().substring(0, bean.getRefunds().get(0).getModify_date().length() - 3));
                // The refund destination text is "退回" followed by the order's payment method.
                tv_refunded_type.setText("退回" + bean.getPaymentMethod());
                tv_refunded_price.setText("￥" + bean.getRefunds().get(0).getAmount());
                tv_refunded_type_price.setText("￥" + bean.getRefunds().get(0).getAmount());
                ll_refund_info.setVisibility(View.VISIBLE);
                tv_refund_count.setText("申请件数：" + bean.getQuantity());
                tv_refund_price.setText("退款金额：￥" + bean.getRefunds().get(0).getAmount());
                tv_refund_date.setText("申请时间：" + bean.getRefunds().get(0).getCreate_date().substring(0, bean.getRefunds().get(0).getCreate_date().length() - 3));
                tv_refund_sn.setText("退款编号：" + bean.getRefunds().get(0).getSn());
                ll_refunded.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
                ll_state.setVisibility(View.GONE);
                tv_shipping.setVisibility(View.GONE);
                tv_remaining.setVisibility(View.GONE);
                tv_pay_price.setVisibility(View.GONE);
                iv_tag.setVisibility(View.INVISIBLE);
                tv_tag.setText("退款成功");
                ll_pay.setVisibility(View.GONE);
                ll_hand.setVisibility(View.GONE);
                tv_sure.setVisibility(View.GONE);
                tv_call.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRemainingDate(String date) {
        tv_remaining.setText(date);
    }

    @Override
    public void setPayment(ArrayList<PaymentBean.PaymentPlugin> list) {
        // The divider between the two rows appears only when more than one plugin is listed.
        if (list.size() > 1) {
            linePayment.setVisibility(View.VISIBLE);
        }
        // With exactly one plugin that row is preselected, so the user can pay without tapping it.
        // With two, neither is selected and onClick requires a choice.
        boolean isSingle = list.size() == 1;
        for (PaymentBean.PaymentPlugin paymentPlugin : list) {
            if (paymentPlugin.getPaymentPluginId().equals("weixinPaymentPlugin")) {
                ll_weChat.setVisibility(View.VISIBLE);
                if (isSingle) {
                    ll_weChat.setSelected(true);
                }
            } else if (paymentPlugin.getPaymentPluginId().equals("alipayDirectPaymentPlugin")) {
                ll_zhiFu.setVisibility(View.VISIBLE);
                if (isSingle) {
                    ll_zhiFu.setSelected(true);
                }
            }
        }
    }

    @Override
    public void intent(String sn) {
        startWithPop(MallOrderDetailDelegate.newInstance(sn));
    }

    @Override
    public void zhiFuBaoPay(final String orderInfo) {
        // 在子线程中调起支付宝支付，结果通过 mHandler 回到主线程
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity is read on the worker thread when the runnable starts; PayTask
                // needs it to show the Alipay screens.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // msg.obj carries the raw result map, which handleMessage casts back to
                // Map<String, String>.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result back to the main thread; if the view has been destroyed
                // meanwhile, handleMessage drops it.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void weChatPay(WeChatPayBean bean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("WECHAT_APP_ID");

        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        // The package value is a fixed string and is not taken from the bean, unlike the other
        // fields.
        req.packageValue = "Sign=WXPay";

        req.sign = bean.getSign();
        msgApi.sendReq(req);
    }

    /**
     * Asks for confirmation before calling the presenter's cancel(); "取消" only dismisses the
     * dialog, and "确定" dismisses it and then cancels.
     */
    private void showCancelDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((MallOrderDetailContract.Presenter) presenter).cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * Runs from the delete button, which setData shows for statuses 5, 7, 10 and 11; delete() is
     * called only after "确定" is tapped.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否删除订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((MallOrderDetailContract.Presenter) presenter).delete();
                    }
                })
                .create()
                .show();
    }

    /**
     * Runs from tv_sure, which setData shows only for status 3; sure() is called after the dialog
     * is dismissed with "确定".
     */
    private void showSureDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否确认收货？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((MallOrderDetailContract.Presenter) presenter).sure();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MallItemBean bean = (MallItemBean) adapter.getItem(position);
        if (null != bean) {
            IntentDelegateBean delegateBean = new IntentDelegateBean("/mall/product");
            Bundle args = new Bundle();
            // The product screen receives the goods id under the key "id".
            args.putInt("id", bean.getGoods_id());
            delegateBean.setBundle(args);
            RxCodeBean<IntentDelegateBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
            rxCodeBean.setT(delegateBean);
            RxBus.getInstance().post(rxCodeBean);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
