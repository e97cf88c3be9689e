/*
 * Loads one product's detail by id and builds the two pages of the detail screen from it. The
 * parsed bean is kept so the view can read it through getGoodsDetail. The presenter also forwards
 * cart-count bus events to the view and adds items to the cart. subscribe must follow setView; it
 * creates the disposable container only once and reuses it after unSubscribe.
 */
package com.talnerix.miduoduo.mall.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.JsonUtil;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.bean.CartBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductContract;
import com.talnerix.miduoduo.mall.delegates.ProductDetailDelegate;
import com.talnerix.miduoduo.mall.delegates.ProductInfoDelegate;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.garrato.core.net.utils.ParseUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class ProductPresenter implements ProductContract.Presenter {

    private ProductContract.View mView;
    private GoodsDetailBean bean;
    private CompositeDisposable mCompositeDisposable;
    private int id;

    public ProductPresenter(int id) {
        this.id = id;
    }

    @Override
    public void setView(ProductContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // clear disposes pending requests and the bus subscription but keeps the container usable.
        // A later subscribe adds new subscriptions to it.
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Cart-count events are sent to the view. The payload is unboxed from Integer, so it must
        // be a non-null Integer.
        mCompositeDisposable.add(RxBus.getInstance()
                .toFlowableSticky(RxCode.CODE_NOTIFY_CART_COUNT, RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        if (rxCodeBean.getCode() == RxCode.CODE_NOTIFY_CART_COUNT) {
                            int count = (Integer) rxCodeBean.getT();
                            mView.setCartCount(count);
                        }
                    }
                }));
        getData();
    }

    private void getData() {
        // The reply is handled as a raw string, passed through JsonUtil.doFilter and then parsed,
        // unlike addCart, which uses the builder's fromJsonObject. bean is assigned only here, on
        // success.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/goods/detail.jhtml")
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        String json = JsonUtil.doFilter((String) response);
                        ResultBase resultBase = ParseUtil.fromJsonObject(json, ResultBase.class, GoodsDetailBean.class);
                        bean = (GoodsDetailBean) resultBase.getData();
                        if (bean != null) {
                            // Both pages are built from the same bean instance. If data is null,
                            // no pages are created and the view gets no call.
                            Fragment[] fragments = new Fragment[]{
                                    ProductInfoDelegate.newInstance(bean),
                                    ProductDetailDelegate.newInstance(bean)
                            };
                            mView.initDelegates(fragments);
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
                .get());
    }

    @Override
    public GoodsDetailBean getGoodsDetail() {
        // Returns null until the detail request succeeds. After that it returns the last parsed
        // value, which is itself null if the reply carried no data.
        return bean;
    }

    @Override
    public void addCart(int productId, int quantity) {
        // Shows a loading dialog while the add runs. On success the server's cart key is stored
        // for the next add and CODE_GET_CART_COUNT is posted on the bus.
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("quantity", quantity);
        map.put("cartKey", PreferencesUtil.getCartKey());
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/cart/add.jhtml")
                .params(map)
                .loader(mView.getContext(),true)
                .fromJsonObject(ResultBase.class, CartBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast("添加成功");
                        CartBean cartBean = (CartBean) base.getData();
                        PreferencesUtil.putCartKey(cartBean.getCart_key());
                        RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_GET_CART_COUNT));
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
