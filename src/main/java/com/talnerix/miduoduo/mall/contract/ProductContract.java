/*
 * Declares the product screen's View and Presenter. The View sets up child fragments and shows a
 * cart count, and the Presenter adds to the cart and returns a GoodsDetailBean.
 */
package com.talnerix.miduoduo.mall.contract;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ProductContract {

    interface View extends BaseView {
        void initDelegates(Fragment[] fragments);

        void setCartCount(int count);
    }

    interface Presenter extends BasePresenter<View> {
        void addCart(int id, int amount);

        GoodsDetailBean getGoodsDetail();
    }

}
