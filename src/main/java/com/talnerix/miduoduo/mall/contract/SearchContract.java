/*
 * Declares the search View and Presenter. The View receives hot terms as strings and history as
 * HistoryBean items, and the Presenter adds no methods.
 */
package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface SearchContract {
    interface View extends BaseView {
        void initHot(ArrayList<String> result);

        void initHistory(List<HistoryBean> result);
    }

    interface Presenter extends BasePresenter<View> {
    }
}
