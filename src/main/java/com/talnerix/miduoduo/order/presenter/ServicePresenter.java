/*
 * Sets up the service order screen as six tabbed order lists and keeps those lists in step with
 * user changes. subscribe builds one ServiceListDelegate per status key, gives them with their tab
 * labels to the view, then listens on the bus. A user-update event refreshes the order lists and
 * an exit event clears them.
 */
package com.talnerix.miduoduo.order.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.contract.ServiceContract;
import com.talnerix.miduoduo.order.delegates.ServiceListDelegate;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ServicePresenter implements ServiceContract.Presenter {

    private ServiceContract.View mView;
    private CompositeDisposable mCompositeDisposable;


    @Override
    public void setView(ServiceContract.View view) {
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
        // fragments and strings are index-aligned: slot 0 uses the empty key for all orders and
        // each label sits at the same index as its status key, so both arrays must change
        // together.
        Fragment[] fragments = new Fragment[6];
        fragments[0] = ServiceListDelegate.newInstance("");
        fragments[1] = ServiceListDelegate.newInstance("pendingPayment");
        fragments[2] = ServiceListDelegate.newInstance("waitvisit");
        fragments[3] = ServiceListDelegate.newInstance("hasvisit");
        fragments[4] = ServiceListDelegate.newInstance("completed");
        fragments[5] = ServiceListDelegate.newInstance("canceled");
        String[] strings = {"全部", "待付款", "待上户", "已上户", "已完成", "已取消"};

        // Uses mView directly, so setView must come before subscribe.
        mView.initFragment(fragments, strings);

        // Created only after the tabs are handed over; unSubscribe clears it together with the bus
        // subscription.
        mCompositeDisposable = new CompositeDisposable();
        //接受rxbus的事件
        mCompositeDisposable.add(RxBus.getInstance()
                .toFlowable(RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {

                        // Any bus code other than these two is ignored.
                        if (rxCodeBean.getCode() == RxCode.CODE_UPDATE_USER) {
                            PostUtil.refreshOrderService();
                        } else if (rxCodeBean.getCode() == RxCode.CODE_EXIT) {
                            PostUtil.clearOrderService();
                        }
                    }
                }));
    }
}
