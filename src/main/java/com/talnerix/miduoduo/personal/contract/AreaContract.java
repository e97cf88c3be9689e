/*
 * Pairs an area list view with a presenter that loads the areas under a parent id and exposes the
 * per-level lists and the areas chosen so far.
 */
package com.talnerix.miduoduo.personal.contract;

import com.talnerix.miduoduo.personal.bean.AreaBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public interface AreaContract {
    interface View extends BaseView{
        void setData(ArrayList<AreaBean> data);

        void returnArea(List<AreaBean> data);
    }

    interface Presenter extends BasePresenter<View>{

        void getAreaList(int parentId);

        LinkedList<ArrayList<AreaBean>> getLevelArea();

        LinkedList<AreaBean> getSelectedArea();
    }
}
