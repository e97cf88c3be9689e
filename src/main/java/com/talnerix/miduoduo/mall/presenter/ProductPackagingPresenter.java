/*
 * Shows a product's packing description and its shipping description, both read from the detail
 * bean given at construction. subscribe needs setView first and makes no network request.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductPackagingContract;

public class ProductPackagingPresenter implements ProductPackagingContract.Presenter {

    private ProductPackagingContract.View mView;
    private GoodsDetailBean bean;

    public ProductPackagingPresenter(GoodsDetailBean bean){
        this.bean=bean;
    }

    @Override
    public void setView(ProductPackagingContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {
        mView.setPack(bean.getPackDesc());
        mView.setService(bean.getShippingDesc());
    }
}
