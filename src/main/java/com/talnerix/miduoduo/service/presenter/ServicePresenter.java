/*
 * Turns a list of service categories into one DoServiceDelegate page per category, each with a
 * matching title, and hands both arrays to the view. The list comes in through the constructor.
 * subscribe builds the pages and needs setView to have run first, since it calls mView directly.
 */
package com.talnerix.miduoduo.service.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.service.bean.ServiceBean;
import com.talnerix.miduoduo.service.contract.ServiceContract;
import com.talnerix.miduoduo.service.delegates.DoServiceDelegate;

import java.util.ArrayList;

public class ServicePresenter implements ServiceContract.Presenter {

    private ServiceContract.View mView;
    private ArrayList<ServiceBean> serviceBeans;
    private Fragment[] fragments;

    public ServicePresenter(ArrayList<ServiceBean> serviceBeans) {
        this.serviceBeans = serviceBeans;
    }

    @Override
    public void setView(ServiceContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {
        // Both arrays share index i, so fragments[i] and titles[i] come from the same bean. An
        // empty list yields two empty arrays.
        fragments = new Fragment[serviceBeans.size()];
        String[] titles = new String[serviceBeans.size()];
        for (int i = 0; i < serviceBeans.size(); i++) {
            fragments[i] = DoServiceDelegate.newInstance(serviceBeans.get(i).getSubCatId());
            titles[i] = serviceBeans.get(i).getSubCatName();
        }
        mView.initFragments(fragments,titles);
    }

    @Override
    public ArrayList<ServiceBean> getServiceBeans() {
        return serviceBeans;
    }

    @Override
    public Fragment[] getFragments() {
        // Null until subscribe has run.
        return fragments;
    }
}
