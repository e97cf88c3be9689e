/*
 * Declares empty view and presenter interfaces that add nothing beyond BaseView and BasePresenter.
 */
package com.talnerix.miduoduo.service.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface TeamDetailContract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

    }
}
