/*
 * Declares an empty view and presenter pair built only on the base interfaces.
 */
package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface QuestionContract {

    interface View extends BaseView{

    }

    interface Presenter extends BasePresenter<View>{

    }
}
