/*
 * Defines how one message list page and its presenter talk. The presenter loads data as a refresh
 * or an append, marks an entry read by id and deletes by an id string. The view receives data,
 * toggles edit mode and handles a finished delete.
 */
package com.talnerix.miduoduo.message.contract;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.message.bean.MessageListBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface MessageListContract {

    interface View extends BaseView {
        void setData(ArrayList<MessageListBean> datas, boolean isEnd, boolean isRefresh);
        SwipeRefreshLayout getSwipeRefreshLayout();
        BaseQuickAdapter getAdapter();
        /**
         * Returns the edit state after the call, and the host uses it to choose the button label.
         */
        boolean edit(boolean open);
        boolean isEdit();
        void delete();
        void deleteSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void getData(boolean isRefresh);
        void read(int id);
        void delete(String noticeIds);

    }

}
