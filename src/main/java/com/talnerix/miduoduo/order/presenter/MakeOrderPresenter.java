/*
 * Drives the order-confirmation screen in one of two modes chosen at construction: buying a single
 * product directly, or checking out from the cart. subscribe creates the disposable container and
 * requests the checkout preview from the matching endpoint. The returned MakeOrderBean is cached
 * in a field and pushed to the view as address, item list and total. createOrder later reads that
 * cached bean and the current receiver id to post the final order; on success it notifies other
 * screens and opens the order detail. subscribe must therefore run before getDataFromCart or
 * createOrder, and createOrder does nothing until a preview has loaded.
 */
package com.talnerix.miduoduo.order.presenter;

import android.text.TextUtils;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.order.bean.CreateOrderBean;
import com.talnerix.miduoduo.order.bean.MakeOrderBean;
import com.talnerix.miduoduo.order.contract.MakeOrderContract;
import com.talnerix.miduoduo.order.delegates.MakeOrderDelegate;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class MakeOrderPresenter implements MakeOrderContract.Presenter {

    /**
     * Holds either the single product id for a direct buy or the value sent as "productIds" for
     * cart checkout, depending on type.
     */
    private String productId;
    private MakeOrderContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    private int type;//0: buy directly, 1: from cart
    /**
     * Last checkout preview from the server. It stays null until a load succeeds, and createOrder
     * does nothing while it is null.
     */
    private MakeOrderBean bean;
    /**
     * Starts at 0. It is overwritten by the preview's default receiver when one exists, and by
     * setReceiverId when another address is picked; the latest write wins.
     */
    private int receiverId;

    public MakeOrderPresenter(String productId, int type) {
        this.productId = productId;
        this.type = type;
    }

    @Override
    public void setView(MakeOrderContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // Clearing the container disposes in-flight requests, so callbacks that dereference mView
        // are not left pending after the view is detached.
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        // Each subscribe makes a fresh container, because every request method adds to this field
        // and unSubscribe only clears it.
        mCompositeDisposable = new CompositeDisposable();
        // A type matching neither constant loads nothing.
        if (type == MakeOrderDelegate.TYPE_FROM_BUY) {
            getDataFromBuy();
        } else if (type == MakeOrderDelegate.TYPE_FROM_CART) {
            getDataFromCart();
        }
    }

    private void getDataFromBuy() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/order/setdeal.jhtml")
                .params("productId",productId)
                .fromJsonObject(ResultBase.class, MakeOrderBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        bean = (MakeOrderBean) resultBase.getData();
                        // A null payload leaves the view untouched and bean null, which keeps
                        // createOrder inert.
                        if (bean != null) {
                            mView.setAddress(bean.getDefaultReceiver());
                            mView.setOrder(bean.getOrder().getOrder_items());
                            mView.setTotalPrice(bean.getOrder().getOrderTotal());
                            // Without a default receiver the id keeps its previous value (0 on
                            // first load) until setReceiverId supplies one.
                            if(bean.getDefaultReceiver()!=null){
                                receiverId = bean.getDefaultReceiver().getId();
                            }
                        }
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
    public void getDataFromCart() {
        Map<String, Object> map = new HashMap<>();
        map.put("productIds", productId);
        // The cart key is sent only when PreferencesUtil holds a non-empty one. Otherwise the
        // request carries only the product ids.
        if (!TextUtils.isEmpty(PreferencesUtil.getCartKey()))
            map.put("cartKey", PreferencesUtil.getCartKey());
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/order/checkout.jhtml")
                .params(map)
                .fromJsonObject(ResultBase.class, MakeOrderBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        bean = (MakeOrderBean) resultBase.getData();
                        if (bean != null) {
                            mView.setAddress(bean.getDefaultReceiver());
                            mView.setOrder(bean.getOrder().getOrder_items());
                            mView.setTotalPrice(bean.getOrder().getOrderTotal());
                            if(bean.getDefaultReceiver()!=null){
                                receiverId = bean.getDefaultReceiver().getId();
                            }
                        }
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
    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public void createOrder(String memo) {
        // Nothing is sent until a preview has loaded, because both branches read data from bean.
        if (bean != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("receiverId", receiverId);
            map.put("memo", memo);
            // The fixed "source" value tags the order as created from this client.
            map.put("source", "Android");
            String url =null;
            if(type==MakeOrderDelegate.TYPE_FROM_BUY){
                // A direct buy reads the product id back from the preview's first order item
                // rather than from the constructor argument.
                map.put("productId",bean.getOrder().getOrder_items().get(0).getProduct_id());
                url = "api/order/deal.jhtml";
            }else if(type==MakeOrderDelegate.TYPE_FROM_CART){
                // Cart checkout sends the token returned with the preview instead of product ids.
                map.put("cartToken",bean.getCartToken());
                url = "api/order/create.jhtml";
            }
            submit(url,map);
        }
    }

    private void submit(String url, Map<String, Object> map) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url(url)
                .params(map)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, CreateOrderBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        // The bus event and the order-list refresh are posted before navigation,
                        // so other screens can reload with the new order.
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_MAKE_ORDER));
                        PostUtil.refreshOrderMall();
                        ResultBase resultBase = (ResultBase) response;
                        CreateOrderBean bean = (CreateOrderBean) resultBase.getData();
                        // The new order's sn from the response selects which order detail to open.
                        mView.intentToOrderDetail(bean.getSn());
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
