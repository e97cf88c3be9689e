/*
 * Implements the banner detail presenter contract with no behaviour: setting the view, subscribing
 * and unsubscribing all do nothing.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.mall.contract.BannerDetailContract;

public class BannerDetailPresenter implements BannerDetailContract.Presenter {
    @Override
    public void setView(BannerDetailContract.View view) {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void subscribe() {

    }
}
