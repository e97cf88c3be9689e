/*
 * Pairs the tabbed message screen's view, which receives page fragments and titles together, with
 * a presenter that adds no methods.
 */
package com.talnerix.miduoduo.message.contract;

import android.support.v4.app.Fragment;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface MessageContract {

    interface View extends BaseView {
        void initFragments(Fragment[] fragments,String[] titles);
    }

    interface Presenter extends BasePresenter<View> {

    }

}
