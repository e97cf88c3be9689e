/*
 * Drives the detail screen of one service order, identified by the serial number given at
 * construction. subscribe creates the shared CompositeDisposable, listens on the bus for WeChat
 * payment results, then loads the order detail. The other entry points each add one more
 * subscription to that container: the countdown, the payment-method lookup, payment submission and
 * comment posting. Because the container only exists after subscribe, setView and then subscribe
 * must run before any other call. unSubscribe disposes every subscription at once and drops the
 * view.
 */
package com.talnerix.miduoduo.order.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.WeChatPayBean;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.bean.PaymentBean;
import com.talnerix.miduoduo.order.bean.ServiceDetailBean;
import com.talnerix.miduoduo.order.contract.ServiceOrderDetailContract;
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

public class ServiceOrderDetailPresenter implements ServiceOrderDetailContract.Presenter {

    /**
     * Holds every bus subscription, request and timer of this presenter, so one clear in
     * unSubscribe stops them all; clear keeps the container usable afterwards.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Order serial number, sent as the "sn" parameter on every request and handed to the view when
     * a WeChat payment completes.
     */
    private String sn;
    private ServiceOrderDetailContract.View mView;


    public ServiceOrderDetailPresenter(String sn) {
        this.sn = sn;
    }

    @Override
    public void setView(ServiceOrderDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // The null check lets unSubscribe run safely even when subscribe never ran.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        // The container is created here rather than in the constructor, so startCountDown,
        // getPayWay, pay and comment all rely on subscribe having run first.
        mCompositeDisposable = new CompositeDisposable();

        // Receives every RxCodeBean posted on the bus; only the WeChat success and failure codes
        // are acted on and any other code is ignored.
        mCompositeDisposable.add(RxBus.getInstance()
                .toFlowable(RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        int code = rxCodeBean.getCode();
                        if (code == RxCode.CODE_WXPAY_SUCCESS) {

                            //支付成功后刷新服务订单列表
                            PostUtil.refreshOrderService();
                            // The service order lists are refreshed before moving on, so they are
                            // current when the user returns to them; 1 shows the WeChat badge.
                            mView.intentPayComplete(sn, 1);

                        } else if (code == RxCode.CODE_WXPAY_FAIL) {
                            mView.toast("支付失败");
                        }
                    }
                }));


        // The detail request uses mView.getContext() for its loader, so the view must already be
        // set by setView.
        getData();
    }

    private void getData() {

        // GET request with a loading indicator; the body is parsed into a ResultBase whose data is
        // a ServiceDetailBean.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/order/view.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, ServiceDetailBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {

                        ResultBase<ServiceDetailBean> resultBase = (ResultBase<ServiceDetailBean>) response;
                        ServiceDetailBean serviceDetailBean = resultBase.getData();


                        // A response without data leaves the screen unchanged and shows no
                        // message.
                        if (serviceDetailBean == null) {
                            return;
                        }

                        mView.setData(serviceDetailBean);

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        // Any request failure is reported only as a toast with the handler's
                        // message.
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .get());

    }

    @Override
    public void startCountDown(Date date) {


        // Whole minutes until the given date, truncated by both integer divisions: a date 90 min
        // 30 s ahead gives 5430000 ms, then 5430 s, then 90. A past date gives zero or a negative
        // number.
        final long offset = ((date.getTime() - System.currentTimeMillis()) / 1000) / 60;

        // With less than one full minute left, no timer starts and the remaining-time text is not
        // touched.
        if (offset >= 1) {
            // interval emits 0 at once and then one tick per minute; take(offset) stops after
            // offset ticks, so aLong runs 0..offset-1 and the shown minutes run offset down to 1,
            // never 0.
            mCompositeDisposable.add(Observable.interval(0, 1, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(offset)
                    .map(new Function<Long, String>() {
                        @Override
                        public String apply(Long aLong) throws Exception {
                            //计算剩余时间   分钟单位

                            long left = offset - aLong;

                            // Splits the minutes into days, hours and minutes, e.g. left 1565: day
                            // 1565/1440 = 1, hour (1565%1440 = 125)/60 = 2, minute 1565%60 = 5,
                            // giving "剩余：1天2小时5分".
                            int day = (int) (left / 1440);//天
                            int hour = (int) (left % 1440) / 60;//小时
                            int minute = (int) (left % 60);//分钟

                            String date = "剩余：";
                            // The day and hour parts are omitted when zero, but minutes are always
                            // appended, so left 45 gives "剩余：45分".
                            if (day > 0) {
                                date += day + "天";
                            }

                            if (hour > 0) {
                                date += hour + "小时";
                            }

                            date += minute + "分";
                            return date;
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // observeOn puts each text on the main thread before it reaches the
                            // view.
                            mView.setRemainingDate(s);
                        }
                    }));
        }

    }

    @Override
    public void getPayWay() {

        // No loader here, unlike the other requests. A null data field or plugin list leaves the
        // payment choices unset.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/order/payment.jhtml")
                .params("sn", sn)
                .fromJsonObject(ResultBase.class, PaymentBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {

                        ResultBase<PaymentBean> resultBase = (ResultBase<PaymentBean>) response;
                        PaymentBean paymentBean = resultBase.getData();

                        ArrayList<PaymentBean.PaymentPlugin> list = paymentBean == null ? null : paymentBean.getPaymentPlugins();
                        if (list == null)
                            return;

                        mView.setPayment(list);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })

                .build()
                .post());
    }

    @Override
    public void pay(String paymentPluginId) {

        // The plugin id must match one of the two exact strings; any other id does nothing, and a
        // null id throws NullPointerException at equals.
        if (paymentPluginId.equals("alipayDirectPaymentPlugin")) {
            //支付宝
            zhiFuBaoPay();

        } else if (paymentPluginId.equals("weixinPaymentPlugin")) {

            //微信
            weChatPay();

        }

    }

    /**
     * Submits the order to the payment endpoint under the Alipay plugin id; the returned data
     * string goes to the view as is, including null when the response has no data.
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

                        ResultBase<String> resultBase = (ResultBase<String>) response;
                        String orderInfo = resultBase.getData();

                        mView.zhiFuBaoPay(orderInfo);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .get());
    }

    /**
     * Same endpoint as the Alipay path but with the WeChat plugin id. The WeChatPayBean goes
     * straight to the view, and the success or failure that follows is acted on through the bus
     * codes handled in subscribe.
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

                        ResultBase<WeChatPayBean> resultBase = (ResultBase<WeChatPayBean>) response;
                        WeChatPayBean bean = resultBase.getData();

                        mView.weChatPay(bean);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .get());
    }

    @Override
    public void comment(int level, String content) {
        // POST with a loading indicator; the rating level travels under the "comment" parameter
        // and the text under "content".
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/order/comment.jhtml")
                .params("sn", sn)
                .params("comment", level)
                .params("content", content)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {

                        ResultBase<Object> resultBase = (ResultBase<Object>) response;
                        // Any successful response first toasts the server's message, then tells
                        // the view the comment succeeded; the response data is not read.
                        mView.toast(resultBase.getMessage());

                        mView.commentSuccess();

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {

                        mView.toast(throwable.message);
                    }
                })
                .build()
                .post());
    }
}
