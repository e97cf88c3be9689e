/*
 * Pairs a presenter with no methods of its own and a view that is handed the fragment pages and
 * their tab titles.
 */
package com.talnerix.miduoduo.order.contract;

import android.support.v4.app.Fragment;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface MallContract {
    interface Presenter extends BasePresenter<View>{

    }
    interface View extends BaseView{
        void initFragment(Fragment[] fragments, String[] titles);
    }
}
