/*
 * Pairs a paged service-order list with its presenter, where getData uses true to refresh and
 * false for the next page. comment carries a star level, text, the order sn and the row position,
 * and the view's commentSuccess receives that same position back.
 */
package com.talnerix.miduoduo.order.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.order.bean.ServiceListBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface ServiceListContract {
    interface Presenter extends BasePresenter<View>{
        void getData(boolean isRefresh);

        void cancel(String sn);

        void delete(String serviceSn);

        void comment(int level, String content, String sn, int position);
    }
    interface View extends BaseView{
        void setData(ArrayList<ServiceListBean> list, boolean isEnd, boolean isRefresh);

        SwipeRefreshLayout getSwipeRefreshLayout();

        void commentSuccess(int position);

        BaseQuickAdapter getAdapter();
    }
}
