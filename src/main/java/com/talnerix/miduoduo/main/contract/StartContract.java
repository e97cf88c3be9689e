/*
 * Declares a view with a single intent() call and a presenter that adds no methods.
 */
package com.talnerix.miduoduo.main.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface StartContract {
    interface View extends BaseView {
        void intent();
    }

    interface Presenter extends BasePresenter<View> {

    }
}
