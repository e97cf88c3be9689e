/*
 * Assembles the banner items for a product page from the goods detail given at construction: a
 * video item first when the goods has a video, followed by the product images. subscribe() builds
 * the list and passes it to the view; the CompositeDisposable is created and cleared but nothing
 * is added to it here.
 */
package com.talnerix.miduoduo.mall.presenter;

import android.text.TextUtils;

import com.talnerix.miduoduo.mall.bean.DetailBannerBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductInfoContract;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class ProductInfoPresenter implements ProductInfoContract.Presenter {
    private ProductInfoContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    private GoodsDetailBean bean;

    public ProductInfoPresenter(GoodsDetailBean bean) {
        this.bean = bean;
    }

    @Override
    public void setView(ProductInfoContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        ArrayList<DetailBannerBean> beans = new ArrayList<>();
        // The video item is marked item type 1 and gets the goods main image as its large image.
        if (!TextUtils.isEmpty(bean.getGoods().getVideo())) {
            DetailBannerBean videoBean = new DetailBannerBean();
            videoBean.setVideo(bean.getGoods().getVideo());
            videoBean.setItemType(1);
            videoBean.setLarge(bean.getGoods().getImage());
            beans.add(videoBean);
        }
        // A null image list is skipped; with no video and no images the view receives an empty
        // list.
        if (bean.getGoods().getProduct_images() != null) {
            beans.addAll(bean.getGoods().getProduct_images());
        }
        mView.initBanner(beans);
    }
}
