/*
 * Declares empty view and presenter contracts for the message detail page, adding nothing to their
 * bases.
 */
package com.talnerix.miduoduo.message.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface MessageDetailContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

    }

}
