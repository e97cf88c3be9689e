/*
 * Declares the product introduce View and Presenter, where the View sets up its web content.
 */
package com.talnerix.miduoduo.mall.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ProductIntroduceContract {

    interface View extends BaseView {

        void initWeb();
    }

    interface Presenter extends BasePresenter<View> {

    }
}
