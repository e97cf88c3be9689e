/*
 * Pairs a view that loads a URL into its page with a presenter; both declare getServiceDetailBean,
 * so the view can answer it by asking the presenter.
 */
package com.talnerix.miduoduo.service.contract;

import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface DoServiceContract {
    interface View extends BaseView {
        void initWeb(String url);

        DoServiceBean getServiceDetailBean();
    }

    interface Presenter extends BasePresenter<View> {
        DoServiceBean getServiceDetailBean();
    }
}
