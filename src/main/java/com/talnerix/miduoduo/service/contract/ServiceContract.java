/*
 * Defines a tabbed service screen: the presenter supplies the fragment array and a ServiceBean
 * list, the view builds its tabs from fragments plus a titles array and reports the current page's
 * DoServiceBean.
 */
package com.talnerix.miduoduo.service.contract;

import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ServiceContract {
    interface View extends BaseView {

        void initFragments(android.support.v4.app.Fragment[] fragments, String[] mTitles);

        DoServiceBean getCurrentServiceDetailBean();
    }

    interface Presenter extends BasePresenter<View> {

        android.support.v4.app.Fragment[] getFragments();

        ArrayList<ServiceBean> getServiceBeans();

    }
}
