/*
 * Declares the product list View and Presenter. The Presenter takes a category and a filter, sorts
 * by comprehensive, sales or price, loads pages, adds to the cart and fetches detail. The View
 * receives pages with end and refresh flags, categories, venues and cart count.
 */
package com.talnerix.miduoduo.mall.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.mall.bean.CategoryBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ProductListContract {

    interface View extends BaseView {

        /**
         * The isEnd flag tells the View no more pages follow, and isRefresh tells it whether this
         * page starts a fresh list.
         */
        void setData(ArrayList<GoodsBean> data, boolean isEnd, boolean isRefresh);

        void setCartCount(int count);

        void setVenues(String venues);

        void addShoppingCart(GoodsDetailBean data);

        SwipeRefreshLayout getSwipeRefreshLayout();

        BaseQuickAdapter getAdapter();

        void initCategory(ArrayList<CategoryBean> types);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The category string is set here, separately from the getData call that loads the list.
         */
        void setCategory(String category);

        void getData(boolean isRefresh);

        /**
         * The filter method is passed as a plain string.
         */
        void screening(String filterMethod);

        void comprehensive();

        void sales();

        void price();

        void addCart(int id, int amount);

        void getGoodsDetail(int id);
    }
}
