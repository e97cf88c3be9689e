/*
 * Declares the search result View and Presenter. The View takes pages of goods, a cart count and
 * goods detail, and exposes its refresh layout and adapter. The Presenter loads pages, adds to the
 * cart and fetches detail by id.
 */
package com.talnerix.miduoduo.mall.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface SearchResultContract {
    interface View extends BaseView {
        /**
         * The flags here are isEnd and isRefresh, in the same order as in the product list.
         */
        void setData(ArrayList<GoodsBean> data, boolean isEnd, boolean isRefresh);

        SwipeRefreshLayout getSwipeRefreshLayout();

        BaseQuickAdapter getAdapter();

        void addShoppingCart(GoodsDetailBean data);

        void setCartCount(int count);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The isRefresh flag here is the same one the View later receives in setData.
         */
        void getData(boolean isRefresh);

        void addCart(int id, int amount);

        void getGoodsDetail(int id);
    }
}
