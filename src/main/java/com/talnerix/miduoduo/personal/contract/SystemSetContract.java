/*
 * Declares a view and presenter pair that add nothing to their base interfaces.
 */
package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface SystemSetContract {

    interface View extends BaseView{

    }

    interface Presenter extends BasePresenter<View>{

    }
}
