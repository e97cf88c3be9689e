/*
 * Declares the mall type View and Presenter, where the Presenter's getData supplies MallTypeBean
 * lists to the View.
 */
package com.talnerix.miduoduo.mall.contract;

import com.talnerix.miduoduo.mall.bean.MallTypeBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface TypeContract {
    interface View extends BaseView {
        void setData(ArrayList<MallTypeBean> data);
    }

    interface Presenter extends BasePresenter<View> {
        void getData();
    }
}
