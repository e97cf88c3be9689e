/*
 * Defines a tabbed main screen: the presenter supplies the fragment array, and the view builds
 * tabs from those fragments plus titles and can start an animation.
 */
package com.talnerix.miduoduo.service.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ServiceMainContract {
    interface View extends BaseView {

        void initFragments(android.support.v4.app.Fragment[] fragments, String[] mTitles);

        void startAnim();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * @return 返回fragment
         */
        android.support.v4.app.Fragment[] getFragments();
    }
}
