/*
 * Builds the three tabs of a product detail page from the goods detail given at construction.
 * subscribe() creates introduction, parameter and packaging fragments, each with that bean, and
 * passes them with their titles to the view. Nothing is subscribed, so unSubscribe() only drops
 * the view.
 */
package com.talnerix.miduoduo.mall.presenter;

import android.support.v4.app.Fragment;

import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductDetailContract;
import com.talnerix.miduoduo.mall.delegates.ProductIntroduceDelegate;
import com.talnerix.miduoduo.mall.delegates.ProductPackagingDelegate;
import com.talnerix.miduoduo.mall.delegates.ProductParameterDelegate;

public class ProductDetailPresenter implements ProductDetailContract.Presenter {
    private ProductDetailContract.View mView;
    private GoodsDetailBean mDetailBean;

    public ProductDetailPresenter(GoodsDetailBean detailBean) {
        mDetailBean = detailBean;
    }

    @Override
    public void setView(ProductDetailContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {
        Fragment[] delegates = new Fragment[3];
        delegates[0] = ProductIntroduceDelegate.newInstance(mDetailBean);
        delegates[1] = ProductParameterDelegate.newInstance(mDetailBean);
        delegates[2] = ProductPackagingDelegate.newInstance(mDetailBean);
        // Titles follow the order of the array above: titles[i] labels delegates[i].
        String[] titles = {"商品介绍", "规格参数", "包装售后"};
        mView.initDelegates(delegates, titles);
    }
}
