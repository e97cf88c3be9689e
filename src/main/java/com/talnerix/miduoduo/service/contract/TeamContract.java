/*
 * Defines a team list screen: the view takes TeamBean lists and exposes its adapter and
 * swipe-refresh layout to the presenter, whose getData flag tells a fresh load from loading more.
 */
package com.talnerix.miduoduo.service.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface TeamContract {
    interface View extends BaseView {
        void setData(ArrayList<TeamBean> bean);

        BaseQuickAdapter getAdapter();

        SwipeRefreshLayout getSwipeRefreshLayout();
    }

    interface Presenter extends BasePresenter<View> {

        void getData(boolean isLoadMore);
    }
}
