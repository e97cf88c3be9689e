/*
 * Drives a keyword search results screen with paged loading, a product detail lookup and
 * add-to-cart. subscribe reads the stored venue id, listens for the sticky cart-count bus event to
 * update the view's badge, builds the shared paging params map and loads page one with a loader.
 * getData(boolean) moves pageNumber forward or back to 1 and reuses the private getData, whose
 * error callback undoes a failed load-more step. getGoodsDetail hands a fetched product to the
 * view, and addCart posts the item, keeps the returned cart key for guests and asks listeners to
 * refresh the cart count. Every request joins one CompositeDisposable that unSubscribe clears, so
 * subscribe must run before any other call.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.JsonUtil;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.bean.CartBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.SearchResultContract;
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

public class SearchResultPresenter implements SearchResultContract.Presenter {

    /**
     * Set by setView and nulled by unSubscribe; every callback reaches the screen only through it.
     */
    private SearchResultContract.View mView;
    private String                    key;
    private CompositeDisposable       mCompositeDisposable;
    /**
     * Paging state shared by subscribe and both getData methods: pageNumber, pageSize, changguanId
     * and keyword. It stays null until subscribe builds it, so getData(boolean) needs subscribe to
     * have run first.
     */
    private HashMap<Object, Object>   params;

    public SearchResultPresenter(String key) {
        this.key = key;
    }

    @Override
    public void setView(SearchResultContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        // A stored id of -1 means no venue and is sent as an empty string; any other id is sent as
        // its decimal text, e.g. 7 becomes "7".
        int venuesId = PreferencesUtil.getVenuesId();
        String id;
        if (venuesId == -1) {
            id = "";
        } else {
            id = venuesId + "";
        }
        // Created only once; after unSubscribe clears it, a later subscribe reuses the same
        // container, which stays usable after clear.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // The sticky stream replays the last posted cart count when subscribing, so the badge is
        // filled even if the count was posted before this screen opened; the payload is cast
        // straight to int.
        mCompositeDisposable.add(RxBus.getInstance()
                                      .toFlowableSticky(RxCode.CODE_NOTIFY_CART_COUNT, RxCodeBean.class)
                                      .subscribe(new Consumer<RxCodeBean>() {
                                          @Override
                                          public void accept(RxCodeBean rxCodeBean) throws Exception {
                                              if (rxCodeBean.getCode() == RxCode.CODE_NOTIFY_CART_COUNT) {
                                                  int count = (int) rxCodeBean.getT();
                                                  mView.setCartCount(count);
                                              }
                                          }
                                      }));
        // pageSize 10 is also what the success callback compares against to decide that the list
        // has ended.
        params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        params.put("changguanId", id);
        params.put("keyword", key);
        // The first load shows the loader and counts as a refresh, so the view replaces rather
        // than appends.
        getData(true, true);
    }

    /**
     * Sends params exactly as they stand, so callers must set pageNumber before calling; only the
     * first load from subscribe passes true for the loader.
     */
    private void getData(boolean isShowLoader, boolean isRefresh) {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/search/index.jhtml")
                            .params((Map) params)
                            .loader(mView.getContext(), isShowLoader)
                            .fromJsonArray(ResultBase.class, GoodsBean.class)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase resultBase = (ResultBase) response;
                                    ArrayList<GoodsBean> list = (ArrayList<GoodsBean>) resultBase.getData();
                                    // A page shorter than pageSize ends the list: with pageSize
                                    // 10, 7 items give isEnd true; exactly 10 leave it false, so
                                    // the next request may return an empty page, which then ends
                                    // it.
                                    boolean isEnd = false;
                                    if (list.isEmpty()||list.size() <(int)params.get("pageSize")) {
                                        isEnd = true;
                                    }
                                    mView.setData(list, isEnd, isRefresh);
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                                    // Both the refresh spinner and load-more are reset, so either
                                    // gesture can be retried after a failure; a failed page is asked
                                    // for again.
                                    if (!isRefresh) params.put("pageNumber", (int) params.get("pageNumber") - 1);
                                    mView.toast(responseThrowable.message);
                                    mView.getSwipeRefreshLayout().setRefreshing(false);
                                    // The adapter may not exist yet when the first load fails, so
                                    // load-more is only reset when there is one.
                                    if (mView.getAdapter() != null) {
                                        mView.getAdapter().loadMoreFail();
                                    }
                                }
                            })
                            .build()
                            .get());
    }

    @Override
    public void getData(boolean isRefresh) {
        if (isRefresh) {
            params.put("pageNumber", 1);
        } else {
            params.put("pageNumber", (int) params.get("pageNumber") + 1);
        }
        getData(false, isRefresh);
    }

    @Override
    public void getGoodsDetail(int id) {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/goods/detail.jhtml")
                            .params("id", id)
                            .loader(mView.getContext(), true)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    String json = JsonUtil.doFilter((String) response);
                                    ResultBase result = ParseUtil.fromJsonObject(json, ResultBase.class, GoodsDetailBean.class);
                                    GoodsDetailBean bean = (GoodsDetailBean) result.getData();
                                    if (bean != null) {
                                        mView.addShoppingCart(bean);
                                    }
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                                    mView.toast(responseThrowable.message);
                                }
                            })
                            .build()
                            .get());
    }

    @Override
    public void addCart(int id, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", id);
        params.put("quantity", count);
        if (MyDaoManager.getInstance()
                        .getUser() == null) {
            params.put("cartKey", PreferencesUtil.getCartKey());
        }
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/cart/add.jhtml")
                            .params(params)
                            .fromJsonObject(ResultBase.class, CartBean.class)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase result = (ResultBase) response;
                                    mView.toast("添加成功");
                                    CartBean cartBean = (CartBean) result.getData();
                                    if (MyDaoManager.getInstance()
                                                    .getUser() == null) {
                                        //游客才覆盖
                                        PreferencesUtil.putCartKey(cartBean.getCart_key());
                                    }
                                    RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_GET_CART_COUNT));
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                                    mView.toast(responseThrowable.message);
                                }
                            })
                            .build()
                            .post());
    }
}
