/*
 * Shows a product's detail screen as tabs over a ViewPager. The factory stores a GoodsDetailBean
 * in the fragment arguments under "bean". setPresenter reads it back and hands it to
 * ProductDetailPresenter, which later supplies the child fragments and tab titles through
 * initDelegates.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnerix.miduoduo.common.adapter.FragmentTabAdapter;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.contract.ProductDetailContract;
import com.talnerix.miduoduo.mall.presenter.ProductDetailPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

/**
 * description：商品详情
 */
public class ProductDetailDelegate extends SupportDelegate implements ProductDetailContract.View {

    private ViewPager vp_viewpager;
    private TabLayout tab;


    /**
     * The bean goes into the arguments rather than a field because arguments survive fragment
     * recreation, so it must be Serializable. setPresenter reads it back under the same key.
     */
    public static ProductDetailDelegate newInstance(GoodsDetailBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        ProductDetailDelegate fragment = new ProductDetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_product_detail;
    }

    @Override
    public BasePresenter setPresenter() {
        // If the fragment was created without newInstance, getArguments returns null and this line
        // throws a NullPointerException.
        GoodsDetailBean bean = (GoodsDetailBean) getArguments().getSerializable("bean");
        return new ProductDetailPresenter(bean);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        vp_viewpager = rootView.findViewById(R.id.vp_viewpager);
        tab = rootView.findViewById(R.id.tab);
    }

    @Override
    public void initDelegates(Fragment[] fragments, String[] title) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The fragments and titles are passed side by side to FragmentTabAdapter.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, title);
        vp_viewpager.setAdapter(adapter);
        // Linking the tabs after setAdapter lets them be built from the adapter that is already in
        // place.
        tab.setupWithViewPager(vp_viewpager);
    }
}
