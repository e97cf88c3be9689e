/*
 * Pairs a view with no extra methods with a presenter that submits a feedback text.
 */
package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface FeedbackContract {

    interface View extends BaseView{

    }

    interface Presenter extends BasePresenter<View>{

        void feedback(String content);
    }
}
