/*
 * Declares a view and presenter pair that adds no methods to the base interfaces.
 */
package com.talnerix.miduoduo.main.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface GuideContract {
    interface View extends BaseView {

    }
    interface Presenter extends BasePresenter<View> {

    }
}
