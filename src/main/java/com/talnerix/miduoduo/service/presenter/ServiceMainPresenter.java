/*
 * Sets up a two-tab service screen from a list of services passed in at construction. subscribe
 * listens on the RxBus for the start-animation code. It then builds a service fragment from the
 * whole list and a team fragment from the first entry's subcategory id, and gives both to the view
 * with their titles. The list must hold at least one entry, since get(0) throws on an empty list,
 * and setView must come first.
 */
package com.talnerix.miduoduo.service.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.service.bean.ServiceBean;
import com.talnerix.miduoduo.service.contract.ServiceMainContract;
import com.talnerix.miduoduo.service.delegates.ServiceDelegate;
import com.talnerix.miduoduo.service.delegates.TeamDelegate;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ServiceMainPresenter implements ServiceMainContract.Presenter {

    private ServiceMainContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    private ArrayList<ServiceBean> serviceBeans;
    /**
     * Null until subscribe has run; each subscribe replaces it with two new fragments.
     */
    private Fragment[] fragments;

    public ServiceMainPresenter(ArrayList<ServiceBean> serviceBeans) {
        this.serviceBeans = serviceBeans;
    }

    @Override
    public void setView(ServiceMainContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getInstance()
                .toFlowable(RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        // Every RxCodeBean posted on the bus arrives here; only the
                        // start-animation code reaches the view, and all other codes are ignored.
                        if (rxCodeBean.getCode() == RxCode.CODE_SERVICE_START_ANIM) {
                            mView.startAnim();
                        }
                    }
                }));
        fragments = new Fragment[2];
        fragments[0] = ServiceDelegate.newInstance(serviceBeans);
        fragments[1] = TeamDelegate.newInstance(serviceBeans.get(0).getSubCatId());
        // Titles match the fragments by index.
        String[] titles = {"服务", "团队"};
        mView.initFragments(fragments, titles);

    }

    @Override
    public Fragment[] getFragments() {
        return fragments;
    }
}
