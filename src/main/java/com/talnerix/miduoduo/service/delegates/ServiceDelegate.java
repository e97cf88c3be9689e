/*
 * Shows one list of services as swipeable pages under a tab strip, each page a child fragment
 * supplied through initFragments. newInstance stores the list in the arguments, and setPresenter
 * reads it back to build the presenter. setView then binds this view to that presenter before it
 * finds the views and adds the page listener. Changing page posts the new page's sub-category id
 * and an animation code on the RxBus, and getCurrentServiceDetailBean asks the fragment on the
 * current page for its detail bean.
 */
package com.talnerix.miduoduo.service.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.adapter.FragmentTabAdapter;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceBean;
import com.talnerix.miduoduo.service.contract.DoServiceContract;
import com.talnerix.miduoduo.service.contract.ServiceContract;
import com.talnerix.miduoduo.service.presenter.ServicePresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

public class ServiceDelegate extends SupportDelegate implements ServiceContract.View {
    private TabLayout tab;
    private ViewPager vp_service;
    public static ServiceDelegate newInstance(ArrayList<ServiceBean> serviceBeans) {
        Bundle args = new Bundle();
        // The key must match the one read in setPresenter, or the presenter is built with a null
        // list.
        args.putSerializable("serviceBeans", serviceBeans);
        ServiceDelegate fragment = new ServiceDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_service;
    }

    @Override
    public BasePresenter setPresenter() {
        ArrayList<ServiceBean> serviceBeans = (ArrayList<ServiceBean>) getArguments().getSerializable("serviceBeans");
        return new ServicePresenter(serviceBeans);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        vp_service.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the presenter's service beans line up with the pages: selecting page 2
                // reads the sub-category id of the bean at index 2.
                int id = ((ServiceContract.Presenter) presenter).getServiceBeans().get(position).getSubCatId();
                RxCodeBean<Integer> rxCodeBean = new RxCodeBean<>(RxCode.CODE_CURRENT_SERVICE_CHANGE);
                rxCodeBean.setT(id);
                RxBus.getInstance().post(rxCodeBean);

                // This code carries no payload, unlike the change code posted just before it.
                RxBus.getInstance().post(new RxCodeBean<Integer>(RxCode.CODE_SERVICE_START_ANIM));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(View rootView) {
        tab = rootView.findViewById(R.id.tab);
        vp_service = rootView.findViewById(R.id.vp_service);
    }

    @Override
    public void initFragments(Fragment[] fragments, String[] titles) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments,titles);
        // Ties the tab strip to this pager, so tapping a tab and swiping the pager stay in step.
        tab.setupWithViewPager(vp_service);
        vp_service.setAdapter(adapter);
    }

    @Override
    public DoServiceBean getCurrentServiceDetailBean() {
        DoServiceBean bean = null;
        if(((ServiceContract.Presenter) presenter).getFragments() != null){
            // Indexes the presenter's fragments by the pager's current item, so the array must be
            // in page order, and its entry must implement DoServiceContract.View or the cast
            // fails. Null is returned when there are no fragments yet or the slot is empty.
            DoServiceContract.View view = (DoServiceContract.View) ((ServiceContract.Presenter) presenter).getFragments()[vp_service.getCurrentItem()];
            if(view != null){
                bean = view.getServiceDetailBean();
            }
        }
        return bean;
    }
}
