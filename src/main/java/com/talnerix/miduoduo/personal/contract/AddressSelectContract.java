/*
 * Defines the address picker screen: the presenter loads pages of addresses and hands each page to
 * the view, which also exposes its refresh layout and adapter so the presenter can reach them.
 */
package com.talnerix.miduoduo.personal.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface AddressSelectContract {
    interface View extends BaseView{

        void setData(ArrayList<AddressBean> list, boolean isEnd, boolean isRefresh);

        SwipeRefreshLayout getSwipeRefreshLayout();

        BaseQuickAdapter getAdapter();
    }

    interface Presenter extends BasePresenter<View>{

        void getData(boolean isRefresh);
    }
}
