/*
 * Declares the View and Presenter pair for the mall screen. The Presenter is typed on this View,
 * so it pushes venues, banners, goods lists and cart detail back through the View. The View in
 * turn hands out its refresh layout and list adapter.
 */
package com.talnerix.miduoduo.mall.contract;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.mall.bean.BannerBean;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.delegates.TypeDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface MallContract {

    interface View extends BaseView {
        void setVenues(String venue);

        SwipeRefreshLayout getSwipeRefreshLayout();

        void initType(Fragment[] fragments);

        void setBanner(ArrayList<BannerBean> banner);

        void addShoppingCart(GoodsDetailBean data);

        void setData(ArrayList<GoodsBean> data);

        BaseQuickAdapter getAdapter();
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * The int position selects which TypeDelegate is returned.
         */
        TypeDelegate getTypeDelegate(int position);

        void getBanner();

        void refresh();

        /**
         * Both the loader flag and the venue string come from the caller on each request.
         */
        void getData(boolean isShowLoader, String venue);

        boolean isBannersCountMoreThanOne();

        void addCart(int id, int amount);

        /**
         * Takes the same int id as addCart, while the View's addShoppingCart receives a
         * GoodsDetailBean.
         */
        void getGoodsDetail(int id);
    }

}
