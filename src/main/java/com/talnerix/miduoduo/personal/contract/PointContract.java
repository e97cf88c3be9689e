/*
 * Defines a paged points list: the presenter fetches a page on refresh or load-more and passes it,
 * with an end-of-data flag, to the view.
 */
package com.talnerix.miduoduo.personal.contract;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.personal.bean.PointBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface PointContract {

    interface View extends BaseView{

        void setData(ArrayList<PointBean.PointListBean> list, boolean isEnd);

        BaseQuickAdapter getAdapter();
    }

    interface Presenter extends BasePresenter<View>{

        void getData(boolean isRefresh);
    }
}
