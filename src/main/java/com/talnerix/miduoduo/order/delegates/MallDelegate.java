/*
 * Hosts a tab strip over a view pager. The presenter supplies the page fragments and their titles
 * through initFragment, which binds them with an adapter built on the child fragment manager.
 * initFragment uses the pager and tab fields set in initView, so it works only once initView has
 * run.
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
import com.talnerix.miduoduo.order.contract.MallContract;
import com.talnerix.miduoduo.order.presenter.MallPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

public class MallDelegate extends SupportDelegate implements MallContract.View {
    private TabLayout tab;
    private ViewPager vp_viewpager;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_order_mall;
    }

    @Override
    public BasePresenter setPresenter() {
        return new MallPresenter();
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
    public void initFragment(Fragment[] fragments, String[] titles) {
        // The child fragment manager is used because the pages live inside this fragment. The
        // fragments and titles arrays pair up by index.
        FragmentTabStateAdapter adapter = new FragmentTabStateAdapter(getChildFragmentManager(), fragments, titles);
        vp_viewpager.setAdapter(adapter);
        // The tabs are linked after the adapter is set so that they can take their labels from it.
        tab.setupWithViewPager(vp_viewpager);
    }
}
