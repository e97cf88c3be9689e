/*
 * Pairs a View and Presenter for banner detail; neither adds methods to its base interface.
 */
package com.talnerix.miduoduo.mall.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface BannerDetailContract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

    }
}
