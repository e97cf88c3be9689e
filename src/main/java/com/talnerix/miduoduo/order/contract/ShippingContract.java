/*
 * Declares a presenter and view pair with no methods beyond their base interfaces.
 */
package com.talnerix.miduoduo.order.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ShippingContract {
    interface Presenter extends BasePresenter<View>{

    }
    interface View extends BaseView{

    }
}
