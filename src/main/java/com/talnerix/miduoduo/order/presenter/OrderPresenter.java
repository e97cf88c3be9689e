/*
 * Supplies the two top-level order tabs: subscribe passes a ServiceDelegate and a MallDelegate
 * page, with their titles in matching order, to the view. There is no network or bus work, so
 * unSubscribe only drops the view.
 */
package com.talnerix.miduoduo.order.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.order.contract.OrderContract;
import com.talnerix.miduoduo.order.delegates.MallDelegate;
import com.talnerix.miduoduo.order.delegates.ServiceDelegate;

public class OrderPresenter implements OrderContract.Presenter {

    private OrderContract.View mView;

    @Override
    public void setView(OrderContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {
        Fragment[] fragments = {new ServiceDelegate(), new MallDelegate()};
        String[] strings = {"服务", "电商"};
        mView.initFragments(fragments, strings);
    }
}
