/*
 * Declares the product info View and Presenter; the View is handed a list of DetailBannerBean to
 * build its banner.
 */
package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.mall.bean.DetailBannerBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ProductInfoContract {
    interface View extends BaseView {
        void initBanner(ArrayList<DetailBannerBean> banners);
    }

    interface Presenter extends BasePresenter<View> {

    }
}
