/*
 * Pairs a paged shop-order list view with its presenter. getData takes true for a refresh and
 * false for the next page, and cancel, delete and sure each act on one order by its sn.
 */
package com.talnerix.miduoduo.order.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface MallListContract {
    interface Presenter extends BasePresenter<View>{
        void getData(boolean isRefresh);

        void cancel(String sn);

        void delete(String sn);

        void sure(String sn);
    }

    interface View extends BaseView{
        void setData(ArrayList<MallBean> list, boolean isEnd, boolean isRefresh);

        SwipeRefreshLayout getSwipeRefreshLayout();

        BaseQuickAdapter getAdapter();
    }
}
