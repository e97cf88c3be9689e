/*
 * Declares the product detail View and Presenter, where the View receives fragments paired with
 * tab titles.
 */
package com.talnerix.miduoduo.mall.contract;

import android.support.v4.app.Fragment;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ProductDetailContract {

    interface View extends BaseView {
        /**
         * The two arrays are passed together, with one title for each fragment.
         */
        void initDelegates(Fragment[] fragments, String[] tabTitles);
    }

    interface Presenter extends BasePresenter<View> {

    }

}
