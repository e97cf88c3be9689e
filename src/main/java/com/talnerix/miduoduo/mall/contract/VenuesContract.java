/*
 * Declares the venues View and Presenter. The View shows the current venue and a list of
 * VenuesBean, and the Presenter can reset.
 */
package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface VenuesContract {
    interface View extends BaseView {
        void initCurrentVenus(String venue);

        void initVenues(ArrayList<VenuesBean> result);
    }

    interface Presenter extends BasePresenter<View> {
        void reset();
    }
}
