/*
 * Shows the order screen, reached through the ARouter path "/order/order", as a tab strip over a
 * swiping pager. The base class builds the view from setLayout and the presenter from
 * setPresenter. setView then hands this view to the presenter and looks up the pager and tabs. The
 * presenter's later initFragments call depends on that, because both fields stay null until
 * setView has run.
 */
package com.talnerix.miduoduo.order.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnerix.miduoduo.common.adapter.FragmentTabAdapter;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.contract.OrderContract;
import com.talnerix.miduoduo.order.presenter.OrderPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

/**
 * Description :订单
 */

@Route(path = "/order/order")
public class OrderDelegate extends SupportDelegate implements OrderContract.View {
    private ViewPager vp_order;
    private TabLayout tab;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order;
    }

    @Override
    public BasePresenter setPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        vp_order = rootView.findViewById(R.id.vp_order);
        tab = rootView.findViewById(R.id.tab);
    }

    @Override
    public void initFragments(Fragment[] fragments, String[] names) {
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // setupWithViewPager builds the tabs from the adapter already on the pager, so it has to
        // follow setAdapter.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, names);
        vp_order.setAdapter(adapter);
        tab.setupWithViewPager(vp_order);
    }
}
