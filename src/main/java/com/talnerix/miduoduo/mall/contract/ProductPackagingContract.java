/*
 * Declares the product packaging View and Presenter; the View takes service and pack text as
 * strings.
 */
package com.talnerix.miduoduo.mall.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ProductPackagingContract {
    interface View extends BaseView {
        void setService(String service);

        void setPack(String pack);
    }

    interface Presenter extends BasePresenter<View> {

    }
}
