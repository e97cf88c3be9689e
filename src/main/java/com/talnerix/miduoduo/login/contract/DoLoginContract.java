/*
 * Declares a login presenter that takes a phone and password, and a view that adds nothing to
 * BaseView.
 */
package com.talnerix.miduoduo.login.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface DoLoginContract {
    interface View extends BaseView{

    }


    interface Presenter extends BasePresenter<View>{

        void login(String phone, String password);
    }

}
