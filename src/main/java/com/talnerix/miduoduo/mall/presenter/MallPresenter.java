/*
 * Drives the mall home screen: current venue, hot goods list, banners, goods detail for the cart
 * sheet, adding to the cart and the cart count. subscribe() must run before any request method
 * because it creates the CompositeDisposable they add to; it then listens for venue changes on
 * RxBus, restores the saved venue, builds two type tabs and loads goods and banners. Every request
 * and the bus subscription go into that composite, so unSubscribe() clears pending work and drops
 * the view. changguanId holds the last venue id as text, or "" for no venue, and refresh() reuses
 * it. Cart changes are spread to other screens through RxBus events.
 */
package com.talnerix.miduoduo.mall.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.JsonUtil;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.bean.BannerBean;
import com.talnerix.miduoduo.mall.bean.CartBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.MallContract;
import com.talnerix.miduoduo.mall.delegates.TypeDelegate;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;
import com.garrato.core.net.utils.ParseUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MallPresenter implements MallContract.Presenter {
    private MallContract.View mView;
    /**
     * Created lazily in subscribe(); clear() leaves it reusable, so a later subscribe() keeps
     * adding to the same instance.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * 主页广告页
     */
    private ArrayList<BannerBean> mBanners;
    /**
     * 场馆id
     */
    private String changguanId;
    /**
     * 商品类型选项卡 Fragment 数组
     */
    private Fragment[] fragments;

    @Override
    public void setView(MallContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // The view is dropped before disposing; requests cleared here no longer reach it.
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
        // 接收场馆切换,展示数据
        mCompositeDisposable.add(RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                // Events with any other code are ignored.
                if (rxCodeBean.getCode() == RxCode.CODE_CHANGE_VENUES) {
                    VenuesBean bean = (VenuesBean) rxCodeBean.getT();
                    // A venue id of -1 means no venue and maps to an empty changguanId; for
                    // example id 7 becomes "7".
                    if (bean.getId() != -1) {
                        changguanId = bean.getId() + "";
                    } else {
                        changguanId = "";
                    }
                    // Reloads silently, without the loading dialog.
                    getData(false, changguanId);
                    mView.setVenues(bean.getName());
                }
            }
        }));
        // 获取本地数据,设置初始场馆
        int venuesId = PreferencesUtil.getVenuesId();
        // The saved id may have no stored venue, for example -1; then the venue is cleared and -1
        // is written back.
        VenuesBean bean = MyDaoManager.getInstance().getVenuesById(venuesId);
        if (bean == null) {
            changguanId = "";
            mView.setVenues("");
            PreferencesUtil.putVenuesId(-1);
        } else {
            mView.setVenues(bean.getName());
            changguanId = bean.getId() + "";
        }
        // 设置选项卡
        fragments = new Fragment[2];
        // Tab arguments 1 and 2 sit at indexes 0 and 1, which is what getTypeDelegate(index)
        // reads.
        fragments[0] = TypeDelegate.newInstance(1);
        fragments[1] = TypeDelegate.newInstance(2);
        mView.initType(fragments);
        // 获取网络数据
        getData(true, changguanId);
        getBanner();
    }

    @Override
    public boolean isBannersCountMoreThanOne() {
        // False while no banners have loaded and for zero or one banner; true from two upward.
        return mBanners != null && mBanners.size() > 1;
    }

    @Override
    public void getData(boolean isShowLoader, String changguanId) {
        // 保存为成员变量，刷新时使用
        this.changguanId = changguanId;
        // The field is overwritten first, so refresh() uses whichever venue was passed last by any
        // caller.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/index/hotGoods.jhtml")
                .params("changguanId", changguanId)
                .fromJsonArray(ResultBase.class, GoodsBean.class)
                .loader(mView.getContext(), isShowLoader)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        ArrayList<GoodsBean> data = (ArrayList<GoodsBean>) base.getData();
                        mView.setData(data);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                        // On failure the pull-to-refresh spinner is stopped and, if an adapter
                        // exists, load-more is marked failed; the success path leaves both to the
                        // view.
                        mView.getSwipeRefreshLayout().setRefreshing(false);
                        if (mView.getAdapter() != null) {
                            mView.getAdapter().loadMoreFail();
                        }
                    }
                }).build().get());
    }

    @Override
    public void refresh() {
        // Unlike subscribe(), refresh() also fetches the cart count.
        getData(false, changguanId);
        getBanner();
        getCartCount();
    }

    @Override
    public void getBanner() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/index/ad.jhtml")
                .fromJsonArray(ResultBase.class, BannerBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        // Stored before being handed to the view, so isBannersCountMoreThanOne()
                        // reflects the newest list.
                        mBanners = (ArrayList<BannerBean>) base.getData();
                        mView.setBanner(mBanners);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().get());
    }

    @Override
    public TypeDelegate getTypeDelegate(int index) {
        return (TypeDelegate) fragments[index];
    }

    @Override
    public void getGoodsDetail(int id) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/goods/detail.jhtml")
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        // No parse type is declared for this request, so the response arrives as a
                        // raw string that is filtered and parsed here; null data is ignored
                        // without notice.
                        String json = JsonUtil.doFilter((String) response);
                        ResultBase base = ParseUtil.fromJsonObject(json, ResultBase.class, GoodsDetailBean.class);
                        GoodsDetailBean bean = (GoodsDetailBean) base.getData();
                        if (bean != null) {
                            mView.addShoppingCart(bean);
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
    public void addCart(int productId, int quantity) {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("quantity", quantity);
        // The stored cart key ties this item to the same cart as earlier adds.
        map.put("cartKey", PreferencesUtil.getCartKey());
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/cart/add.jhtml")
                .params(map)
                .fromJsonObject(ResultBase.class, CartBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast("添加成功");
                        CartBean cartBean = (CartBean) base.getData();
                        // The key returned by the server is saved for later adds and counts, then
                        // CODE_GET_CART_COUNT is posted so a listener can refresh the count.
                        PreferencesUtil.putCartKey(cartBean.getCart_key());
                        RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_GET_CART_COUNT));
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    /**
     * Fetches the item count of the cart for the stored key and posts it as a sticky RxBus event
     * under CODE_NOTIFY_CART_COUNT; no error handler is set, so a failed request posts nothing.
     */
    private void getCartCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("cartKey", PreferencesUtil.getCartKey());
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/cart/count.jhtml")
                .params(map)
                .fromJsonObject(ResultBase.class, Integer.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        int count = (Integer) base.getData();
                        RxCodeBean<Integer> rxCodeBean = new RxCodeBean<>(RxCode.CODE_NOTIFY_CART_COUNT);
                        rxCodeBean.setT(count);
                        RxBus.getInstance().postSticky(RxCode.CODE_NOTIFY_CART_COUNT, rxCodeBean);
                    }
                }).build().post());
    }

}
