/*
 * Drives the detail screen for one mall order, identified by sn. subscribe starts an RxBus
 * listener for WeChat pay results and loads the order. The view then triggers the other actions:
 * listing payment methods, paying, cancelling, deleting, confirming receipt and running a
 * remaining-time countdown. Every request and subscription goes into the one CompositeDisposable
 * created in subscribe, so subscribe must run before any other request method, and unSubscribe
 * disposes them all and drops the view. After a state change, the order lists are refreshed
 * through PostUtil.refreshOrderMall and the view is told either to reopen with sn (intent) or to
 * leave the page (pop).
 */
package com.talnerix.miduoduo.order.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.WeChatPayBean;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.talnerix.miduoduo.order.bean.MallDetailBean;
import com.talnerix.miduoduo.order.bean.PaymentBean;
import com.talnerix.miduoduo.order.contract.MallOrderDetailContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MallOrderDetailPresenter implements MallOrderDetailContract.Presenter {

    private MallOrderDetailContract.View mView;
    /**
     * Order serial number, sent as the "sn" parameter of every request and passed back to
     * mView.intent after a successful change.
     */
    private String sn;
    /**
     * Assigned only in subscribe. The request methods call add on it with no null check, so they
     * depend on subscribe having run.
     */
    private CompositeDisposable mCompositeDisposable;

    public MallOrderDetailPresenter(String sn) {
        this.sn = sn;
    }

    @Override
    public void setView(MallOrderDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // The callbacks below dereference mView, and clearing the composite right after this
        // disposes the bus and request subscriptions that would call them.
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        // A fresh composite on each subscribe; unSubscribe only clears the old one, so a later
        // subscribe simply replaces it.
        mCompositeDisposable = new CompositeDisposable();
        //监听微信支付结果
        mCompositeDisposable.add(RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                // The bus carries every RxCodeBean posted in the app. Only the two WeChat pay
                // codes are handled here, and any other code is ignored.
                int code = rxCodeBean.getCode();
                if (code == RxCode.CODE_WXPAY_SUCCESS) {
                    //支付成功刷新数据
                    PostUtil.refreshOrderMall();
                    // The order lists are refreshed first, then the view reopens this same order
                    // so the detail reflects the paid state.
                    mView.intent(sn);
                } else if (code == RxCode.CODE_WXPAY_FAIL) {
                    mView.toast("支付失败");
                }
            }
        }));
        getData();
    }

    private void getData() {
        // GET with a loader shown. The body is parsed as a ResultBase wrapping a MallDetailBean,
        // and the view is updated only when that bean holds a non-null order.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/view.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, MallDetailBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        MallBean mallBean = ((MallDetailBean) base.getData()).getOrder();
                        if (mallBean != null) {
                            mView.setData(mallBean);
                        }
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().get());
    }

    @Override
    public void getPayWay() {
        // Unlike the other calls, this one shows no loader. A null data field or plugin list means
        // setPayment is never called.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/order/payment.jhtml")
                .params("sn", sn)
                .fromJsonObject(ResultBase.class, PaymentBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        ArrayList<PaymentBean.PaymentPlugin> list = base.getData() == null ? null : ((PaymentBean) base.getData()).getPaymentPlugins();
                        if (list != null) {
                            mView.setPayment(list);
                        }
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    /**
     * Picks the submit request by plugin id. Any id other than the two listed does nothing, and
     * paymentPluginId must be non-null because equals is called on it.
     */
    @Override
    public void pay(String paymentPluginId) {
        //相应的支付
        if (paymentPluginId.equals("alipayDirectPaymentPlugin")) {
            //支付宝支付
            zhiFuBaoPay();
        } else if (paymentPluginId.equals("weixinPaymentPlugin")) {
            //微信支付
            weChatPay();
        }
    }

    /**
     * Submits payment with the Alipay plugin id. The server's data is read as a String and passed
     * unchanged to the view's zhiFuBaoPay.
     */
    private void zhiFuBaoPay() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/payment/app/submit.jhtml")
                .params("sn", sn)
                .params("paymentPluginId", "alipayDirectPaymentPlugin")
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, String.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        String orderInfo = (String) base.getData();
                        mView.zhiFuBaoPay(orderInfo);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().get());
    }

    /**
     * Same endpoint as zhiFuBaoPay, differing only in plugin id and parsed type. The WeChat
     * outcome is not reported here; the bus listener in subscribe reacts to the success and fail
     * codes.
     */
    private void weChatPay() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/payment/app/submit.jhtml")
                .params("sn", sn)
                .params("paymentPluginId", "weixinPaymentPlugin")
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, WeChatPayBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        WeChatPayBean bean = (WeChatPayBean) base.getData();
                        mView.weChatPay(bean);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().get());
    }

    /**
     * POST to cancel the order. On success it shows the server message, refreshes the mall order
     * lists and reopens this order through intent.
     */
    @Override
    public void cancel() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/cancel.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast(base.getMessage());
                        PostUtil.refreshOrderMall();
                        mView.intent(sn);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    /**
     * Unlike cancel and sure, a successful delete leaves the page with pop instead of reopening
     * the order.
     */
    @Override
    public void delete() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/delete.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        PostUtil.refreshOrderMall();
                        mView.toast(base.getMessage());
                        mView.pop();
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    /**
     * POST confirming receipt. On success it follows the same steps as cancel: message, list
     * refresh, then reopen via intent.
     */
    @Override
    public void sure() {
        //收货
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/receive.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast(base.getMessage());
                        PostUtil.refreshOrderMall();
                        mView.intent(sn);//刷新本页
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    @Override
    public void startCountDown(Date date) {
        //用date和系统时间的差计算
        final long offset = (date.getTime() - System.currentTimeMillis()) / 1000 / 60;
        if (offset >= 1) {
            // interval emits 0 at once and then one tick per minute, and take(offset) stops after
            // offset ticks. aLong therefore runs from 0 to offset-1 and the shown remainder counts
            // down from offset to 1. It never reaches 0, and the last text stays on screen after
            // completion.
            mCompositeDisposable.add(Observable.interval(0, 1, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(offset)
                    .map(new Function<Long, String>() {
                        @Override
                        public String apply(Long aLong) throws Exception {
                            String date = "剩余：";
                            // Example d = 1500: day = 1500/1440 = 1, hour = (1500%1440)/60 = 60/60
                            // = 1, minute = 1500%60 = 0, giving "剩余：1天1小时0分钟". Day and hour are
                            // left out when they are 0, while minutes are always added.
                            long d = offset - aLong;
                            int day = (int) (d / 1440);
                            int hour = (int) (d % 1440) / 60;
                            int minute = (int) (d % 60);
                            //想输出成什么样子就在这里改
                            if (day > 0)
                                date = date + day + "天";
                            if (hour > 0)
                                date = date + hour + "小时";
                            date = date + minute + "分钟";
                            return date;
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Runs on the Android main thread because of observeOn above, so the
                            // view can be updated directly.
                            mView.setRemainingDate(s);
                        }
                    }));
        }
    }
}
