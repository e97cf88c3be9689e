/*
 * Binds a screen that loads a given URL into a web view to a presenter that adds nothing.
 */
package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface AboutContract {

    interface View extends BaseView{

        void initWeb(String url);
    }

    interface Presenter extends BasePresenter<View>{

    }
}
