/*
 * Shows the summary tab of a product page: a horizontally paged banner with a position indicator,
 * plus the product name and price. The GoodsDetailBean from the arguments is cached in onCreate so
 * that both setPresenter and initView can use it. The presenter receives the bean and later calls
 * initBanner with the banner entries. A shared TextureVideoPlayerManager instance is released when
 * the first banner page is left, when the view is destroyed and when this page is hidden. Back
 * presses are offered to the player first.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.ProductBannerAdapter;
import com.talnerix.miduoduo.mall.bean.DetailBannerBean;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductInfoContract;
import com.talnerix.miduoduo.mall.presenter.ProductInfoPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.textureplayer.weight.TextureVideoPlayerManager;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;

/**
 * description：商品详情简介
 */
public class ProductInfoDelegate extends SupportDelegate implements ProductInfoContract.View {

    /**
     * Set in onCreate and null before that, so setPresenter and initView must run after onCreate.
     */
    private GoodsDetailBean mDetailBean;

    private RecyclerViewPager rv_recycler;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_indicator;


    public static ProductInfoDelegate newInstance(GoodsDetailBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        ProductInfoDelegate fragment = new ProductInfoDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailBean = (GoodsDetailBean) getArguments().getSerializable("bean");
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_product_info;
    }

    @Override
    public BasePresenter setPresenter() {
        return new ProductInfoPresenter(mDetailBean);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_indicator = rootView.findViewById(R.id.tv_indicator);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_price = rootView.findViewById(R.id.tv_price);

        tv_name.setText(mDetailBean.getGoods().getName());
        // A currency sign is prepended to the raw price value, with no formatting or rounding
        // here.
        tv_price.setText("￥" + mDetailBean.getGoods().getPrice());
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initBanner(final ArrayList<DetailBannerBean> list) {
        // The size is captured as final so the page listener can build the indicator text; for
        // example, 4 banners start as "1/4".
        final int size = list.size();
        tv_indicator.setText("1/" + size);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(new ProductBannerAdapter(list));
        rv_recycler.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Positions are zero-based, so moving to index 2 of 4 shows "3/4".
                tv_indicator.setText((newPosition + 1) + "/" + size);
                // Leaving the first page stops whatever the shared player is playing, so nothing
                // keeps playing off screen.
                if (oldPosition == 0) {
                    TextureVideoPlayerManager.getInstance().release();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TextureVideoPlayerManager.getInstance().release();
    }


    @Override
    public boolean onBackPressedSupport() {
        // If exitToNormal returns true, the player consumes the press; otherwise the default back
        // handling runs. The || short-circuits, so super is called only in that second case.
        return TextureVideoPlayerManager.getInstance().exitToNormal() || super.onBackPressedSupport();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint(false) marks this page as no longer shown to the user, so the player
        // is released at that point rather than waiting for onDestroyView.
        if (!isVisibleToUser) {
            TextureVideoPlayerManager.getInstance().release();
        }
    }

}
