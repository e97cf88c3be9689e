/*
 * Declares the product parameter View and Presenter, where the View is given a list of
 * ParameterBean to show.
 */
package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.mall.bean.ParameterBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ProductParameterContract {

    interface View extends BaseView {
        void setData(ArrayList<ParameterBean> parameters);
    }

    interface Presenter extends BasePresenter<View> {

    }
}
