/*
 * Defines the paged address list screen and its presenter: the presenter fetches pages, deletes
 * rows and changes the default address, then reports back through the view's setData, deleteItem
 * and setDefault.
 */
package com.talnerix.miduoduo.personal.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface AddressManagerContract {
    interface View extends BaseView{

        /**
         * With isRefresh the shown rows are replaced, otherwise the page is appended; isEnd stops
         * further paging.
         */
        void setData(ArrayList<AddressBean> list, boolean isEnd, boolean isRefresh);

        void deleteItem(int position);

        SwipeRefreshLayout getSwipeRefreshLayout();

        BaseQuickAdapter getAdapter();

        void setDefault(int id);
    }

    interface Presenter extends BasePresenter<View>{

        void getData(boolean isRefresh);

        void delete(int id, int position);

        void setDefault(int id);
    }
}
