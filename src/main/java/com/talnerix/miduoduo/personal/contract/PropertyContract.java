/*
 * Declares a view and presenter pair with no methods beyond the base interfaces.
 */
package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface PropertyContract {

    interface View extends BaseView{

    }

    interface Presenter extends BasePresenter<View>{

    }
}
