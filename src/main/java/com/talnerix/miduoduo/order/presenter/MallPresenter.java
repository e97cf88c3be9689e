/*
 * Sets up the mall order tabs and keeps them in step with login state. subscribe builds five
 * MallListDelegate pages, one per status filter, with matching titles and hands both arrays to the
 * view. It then listens on RxBus: a user update refreshes the mall order lists and an exit clears
 * them. unSubscribe clears that subscription and drops the view.
 */
package com.talnerix.miduoduo.order.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.contract.MallContract;
import com.talnerix.miduoduo.order.delegates.MallListDelegate;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class MallPresenter implements MallContract.Presenter {

    private MallContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(MallContract.View view) {
        mView = view;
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
        // The fragment at index i pairs with the title at index i in strings. The first tab passes
        // an empty status, and the other four pass a named status.
        Fragment[] fragments = {MallListDelegate.newInstance(""),
                MallListDelegate.newInstance("pendingPayment"),
                MallListDelegate.newInstance("pendingShipment"),
                MallListDelegate.newInstance("shipped"),
                MallListDelegate.newInstance("completed")
        };
        String[] strings = {"全部", "待付款", "待发货", "待收货", "已完成"

        };
        // mView is used directly here, so setView must be called before subscribe.
        mView.initFragment(fragments, strings);
        // Created on each subscribe; unSubscribe only clears it.
        mCompositeDisposable = new CompositeDisposable();
        //监听登录退出的状态
        mCompositeDisposable.add(RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                // Any bus code other than these two is ignored.
                if (rxCodeBean.getCode() == RxCode.CODE_UPDATE_USER) {
                    PostUtil.refreshOrderMall();
                } else if (rxCodeBean.getCode() == RxCode.CODE_EXIT) {
                    PostUtil.clearOrderMall();
                }
            }
        }));
    }
}
