/*
 * Hosts the service-order pages in a ViewPager linked to a TabLayout. The base class creates the
 * view from setLayout and the presenter from setPresenter. setView gives this view to the
 * presenter and finds the tab strip and pager. That has to happen before the presenter calls
 * initFragment with its pages and titles, or both fields are still null.
 */
package com.talnerix.miduoduo.order.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnerix.miduoduo.common.adapter.FragmentTabStateAdapter;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.contract.ServiceContract;
import com.talnerix.miduoduo.order.presenter.ServicePresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

/**
 * Description :服务订单
 */
public class ServiceDelegate extends SupportDelegate implements ServiceContract.View {
    private TabLayout tab;
    private ViewPager vp_viewpager;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_service;
    }

    @Override
    public BasePresenter setPresenter() {
        return new ServicePresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {

    }

    private void initView(View rootView) {
        tab = rootView.findViewById(R.id.tl_tab);
        vp_viewpager = rootView.findViewById(R.id.vp_viewpager);
    }

    @Override
    public void initFragment(Fragment[] fragments, String[] names) {
        // The tabs are linked after setAdapter because setupWithViewPager creates them from the
        // adapter it finds on the pager; linking first would leave the strip without tabs.
        FragmentTabStateAdapter adapter = new FragmentTabStateAdapter(getChildFragmentManager(), fragments, names);
        vp_viewpager.setAdapter(adapter);
        tab.setupWithViewPager(vp_viewpager);
    }
}
