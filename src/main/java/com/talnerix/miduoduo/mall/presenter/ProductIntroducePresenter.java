/*
 * Presenter for the product introduction tab: subscribe() only asks the view to set up its web
 * content, so setView() must come first; unSubscribe() drops the view.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.mall.contract.ProductIntroduceContract;

public class ProductIntroducePresenter implements ProductIntroduceContract.Presenter {
    private ProductIntroduceContract.View mView;

    @Override
    public void setView(ProductIntroduceContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {
        mView.initWeb();
    }
}
