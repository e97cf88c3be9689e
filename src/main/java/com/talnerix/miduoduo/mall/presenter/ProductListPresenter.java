/*
 * Drives a paged, filterable goods list for one parent category. subscribe reads the saved venue,
 * builds the shared request map and loads the child categories, and that request's success issues
 * the first goods request. Venue, category, sort order, price range and page number all live in
 * the single params map, so each later page keeps the filters set earlier. The sort and
 * price-range methods reset the page to 1 and reload, while bus events switch the venue and push
 * cart counts to the view. subscribe must run after setView and before any other call, because it
 * creates both params and the disposable container.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.JsonUtil;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.bean.CartBean;
import com.talnerix.miduoduo.mall.bean.CategoryBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.bean.ProductBean;
import com.talnerix.miduoduo.mall.contract.ProductListContract;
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

public class ProductListPresenter implements ProductListContract.Presenter {

    private ProductListContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Shared query sent to findGoods. It is created in subscribe, so calling getData, setCategory
     * or a sort method before subscribe throws NullPointerException on the put.
     */
    private Map<String, Object> params;
    /**
     * Parent category id. It is sent to findChildren and is also used as the id of the synthetic
     * "all" category entry.
     */
    private int id;

    public ProductListPresenter(int id) {
        this.id = id;
    }

    @Override
    public void setView(ProductListContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // clear disposes every pending request and bus subscription. A later subscribe still
        // replaces the container with a new one.
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        // Venue-change events: an id of -1 means no particular venue and becomes an empty
        // changguanId. The list is then refreshed from page 1 and the new venue name is shown.
        mCompositeDisposable.add(RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                if (rxCodeBean.getCode() == RxCode.CODE_CHANGE_VENUES) {
                    VenuesBean bean = (VenuesBean) rxCodeBean.getT();
                    String changguanId;
                    if (bean.getId() == -1) {
                        changguanId = "";
                    } else {
                        changguanId = "" + bean.getId();
                    }
                    params.put("changguanId", changguanId);
                    getData(true);
                    mView.setVenues(bean.getName());
                }
            }
        }));
        // Cart-count events go straight to the view. The payload is unboxed from Integer, so it
        // must be a non-null Integer.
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
        // The saved venue id is looked up in the local database. If no row matches, the query uses
        // an empty changguanId and the view shows an empty venue name.
        int id = PreferencesUtil.getVenuesId();
        VenuesBean venuesBean = MyDaoManager.getInstance().getVenuesById(id);
        String changguanId;
        if (venuesBean == null) {
            changguanId = "";
            mView.setVenues("");
        } else {
            mView.setVenues(venuesBean.getName());
            changguanId = "" + venuesBean.getId();
        }
        // Defaults are page 1, 10 items per page, sorted by topDesc. The category id is only added
        // once getCategory succeeds, and that success path makes the first goods request.
        params = new HashMap<>();
        params.put("changguanId", changguanId);
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        params.put("orderType", "topDesc");
        getCategory();
    }

    /**
     * isShowLoader controls the loading dialog. isRefresh is forwarded to the view's setData and
     * tells the error handler whether to roll back the page counter.
     */
    private void getData(boolean isShowLoader, final boolean isRefresh) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/productCategory/findGoods.jhtml")
                .params(params)
                .loader(mView.getContext(), isShowLoader)
                .fromJsonObject(ResultBase.class, ProductBean.class)
                .loader(mView.getContext(), false)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        ProductBean productBean = (ProductBean) resultBase.getData();
                        ArrayList<GoodsBean> list = productBean.getList();
                        boolean isEnd = false;
                        // A short page marks the end. With pageSize 10, a reply of 7 items or a
                        // null list sets isEnd. Exactly 10 items leaves it false, so the next
                        // load-more fetches one more page, which then comes back short or empty.
                        if (list == null || list.size() < (int) params.get("pageSize")) {
                            isEnd = true;
                        }
                        mView.setData(list, isEnd, isRefresh);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        // The refresh spinner is stopped and load-more is marked as failed, so
                        // neither stays in the loading state after an error; a failed page is asked
                        // for again.
                        if (!isRefresh) params.put("pageNumber", (int) params.get("pageNumber") - 1);
                        mView.toast(throwable.message);
                        mView.getSwipeRefreshLayout().setRefreshing(false);
                        if (mView.getAdapter() != null) {
                            mView.getAdapter().loadMoreFail();
                        }
                    }
                })
                .build()
                .get());
    }

    /**
     * Loads the parent's child categories. A non-empty reply gets an "all" entry prepended that
     * carries the parent id, which is then selected and loaded as page 1. An empty reply triggers
     * neither initCategory nor a goods request.
     */
    private void getCategory() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/productCategory/findChildren.jhtml")
                .params("id", id)
                .fromJsonArray(ResultBase.class, CategoryBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        ArrayList<CategoryBean> list = (ArrayList<CategoryBean>) base.getData();
                        if (!list.isEmpty()) {
                            CategoryBean bean = new CategoryBean();
                            bean.setName("全部");
                            bean.setId("" + id);
                            list.add(0, bean);
                            mView.initCategory(list);
                            // list.get(0) is the entry just inserted, so the first query filters
                            // by the parent id itself.
                            params.put("id", list.get(0).getId());
                            getData(true, true);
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
    public void getGoodsDetail(final int id) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/goods/detail.jhtml")
                .params("id", id)
                .loader(mView.getContext(), true)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        String json = JsonUtil.doFilter((String) response);
                        ResultBase resultBase = ParseUtil.fromJsonObject(json, ResultBase.class, GoodsDetailBean.class);
                        GoodsDetailBean bean = (GoodsDetailBean) resultBase.getData();
                        if (bean != null) {
                            mView.addShoppingCart(bean);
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
    public void addCart(int productId, int quantity) {
        // The cart key stored in preferences is sent with the product and quantity.
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("quantity", quantity);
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
                        // The key the server returns is saved so the next add sends it back as
                        // cartKey. CODE_GET_CART_COUNT is then posted on the bus.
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

    @Override
    public void getData(boolean isRefresh) {
        // Refresh restarts at page 1. Load-more advances the page before the request, e.g. from 2
        // to 3, and the error handler undoes that step so a retry asks for page 3 again.
        if (isRefresh) {
            params.put("pageNumber", 1);
        } else {
            params.put("pageNumber", (int) params.get("pageNumber") + 1);
        }
        // User-driven refresh and paging run without the loading dialog.
        getData(false, isRefresh);
    }

    @Override
    public void setCategory(String id) {
        // Only records the category. A getData call is still needed to load goods for it.
        params.put("id", id);
    }

    @Override
    public void comprehensive() {
        // Re-selecting the current order does nothing. Only a change resets to page 1 and reloads
        // with the loader shown.
        if (!"topDesc".equals(params.get("orderType"))) {
            params.put("orderType", "topDesc");
            params.put("pageNumber", 1);
            getData(true, true);
        }
    }

    @Override
    public void sales() {
        // Same rule as comprehensive: nothing happens unless the order actually changes.
        if (!"salesDesc".equals(params.get("orderType"))) {
            params.put("orderType", "salesDesc");
            params.put("pageNumber", 1);
            getData(true, true);
        }
    }

    @Override
    public void price() {
        // Price sort toggles. A tap while any other order is active, priceDesc included, gives
        // priceAsc, and a tap while priceAsc is active gives priceDesc. Unlike the other sorts, it
        // always reloads.
        if (!"priceAsc".equals(params.get("orderType"))) {
            params.put("orderType", "priceAsc");
        } else {
            params.put("orderType", "priceDesc");
        }
        params.put("pageNumber", 1);
        getData(true, true);
    }

    @Override
    public void screening(String priceArea) {
        // The price range stays in params for all later queries, including sort changes and
        // paging, until it is replaced.
        params.put("priceArea", priceArea);
        params.put("pageNumber", 1);
        getData(true, true);
    }
}
