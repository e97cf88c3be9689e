/*
 * Loads the shopping cart, flattens it into one list for the view, and sends quantity changes and
 * deletions. subscribe makes a new CompositeDisposable, listens on the bus for CODE_MAKE_ORDER to
 * reload the cart, then loads it once. setCount and delete both send the stored cart key, update
 * the view row at the given position on success, and post CODE_GET_CART_COUNT so the cart count is
 * refreshed elsewhere. unSubscribe nulls the view and clears the pending requests together with
 * the bus listener.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.bean.CartItemBean;
import com.talnerix.miduoduo.mall.bean.CartListBean;
import com.talnerix.miduoduo.mall.contract.ShoppingCartContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShoppingCartPresenter implements ShoppingCartContract.Presenter {

    private ShoppingCartContract.View mView;
    private CompositeDisposable       mCompositeDisposable;

    @Override
    public void setView(ShoppingCartContract.View view) {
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
        // A new container is made on each subscribe, so unSubscribe is what clears the previous
        // one; every other method needs subscribe to have run first.
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getInstance()
                                      .toFlowable(RxCodeBean.class)
                                      .subscribe(new Consumer<RxCodeBean>() {
                                          @Override
                                          public void accept(RxCodeBean rxCodeBean) throws Exception {
                                              if (rxCodeBean.getCode() == RxCode.CODE_MAKE_ORDER) {
                                                  getData();
                                              }
                                          }
                                      }));
        getData();
    }

    /**
     * Always sends the saved cartKey, for guests and logged-in users alike, and rebuilds the whole
     * list from the response.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cartKey", PreferencesUtil.getCartKey());
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/cart/list.jhtml")
                            .params(params)
                            .fromJsonObject(ResultBase.class, CartListBean.class)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase result = (ResultBase) response;
                                    CartListBean cartListBean = (CartListBean) result.getData();
                                    // Output order is a header row (item type 1) for each shop
                                    // followed by its goods: shops A with two goods and B with one
                                    // give [A head, a1, a2, B head, b1]. Each good gets its shop's
                                    // agency id, and goods of a type 1 shop get setZiYing(true).
                                    ArrayList<CartItemBean> itemBeans = new ArrayList<>();
                                    // Null data yields an empty list, which still goes through
                                    // reset and setData so the view is emptied.
                                    if (cartListBean != null) {
                                        ArrayList<CartListBean.CartItem> cartItems = cartListBean.getCartItems();
                                        for (CartListBean.CartItem cartItem : cartItems) {
                                            CartItemBean itemBeanShopHead = new CartItemBean();
                                            itemBeanShopHead.setItemType(1);
                                            itemBeanShopHead.setShopName(cartItem.getName());
                                            itemBeanShopHead.setShopId(cartItem.getAgencyId());
                                            itemBeans.add(itemBeanShopHead);
                                            for (CartItemBean goods : cartItem.getGoods()) {
                                                if (cartItem.getType() == 1) {
                                                    goods.setZiYing(true);
                                                }
                                                goods.setShopId(cartItem.getAgencyId());
                                                itemBeans.add(goods);
                                            }
                                        }
                                    }
                                    // reset runs before setData so the new list replaces the old
                                    // rows rather than adding to them.
                                    mView.reset();
                                    mView.setData(itemBeans);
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

    @Override
    public void setCount(int id, int count, int position, boolean isAdd) {
        Map<String, Object> params = new HashMap<>();
        params.put("quantity", count);
        params.put("productId", id);
        params.put("cartKey", PreferencesUtil.getCartKey());
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/cart/setNums.jhtml")
                            .params(params)
                            .fromJsonObject(ResultBase.class, Object.class)
                            .loader(mView.getContext(), true)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase result = (ResultBase) response;
                                    mView.toast(result.getMessage());
                                    mView.changeCount(position, isAdd);
                                    RxBus.getInstance()
                                         .post(new RxCodeBean<>(RxCode.CODE_GET_CART_COUNT));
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

    @Override
    public void delete(int position, String ids) {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/cart/delete.jhtml")
                            .params("cartKey", PreferencesUtil.getCartKey())
                            .params("ids", ids)
                            .loader(mView.getContext(), true)
                            .fromJsonObject(ResultBase.class, Object.class)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase result = (ResultBase) response;
                                    mView.toast(result.getMessage());
                                    mView.deleteItem(position);
                                    RxBus.getInstance()
                                         .post(new RxCodeBean<>(RxCode.CODE_GET_CART_COUNT));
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
}
