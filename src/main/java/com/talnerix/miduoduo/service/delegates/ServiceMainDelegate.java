/*
 * Hosts a swipe-back screen with a tab strip over a pager of child fragments and a booking button
 * that turns the current service choice into an order screen. The list passed to newInstance is
 * stored in the arguments and read back in setPresenter. setView binds the presenter before it
 * sets up views and click listeners. On a booking tap, the first of the presenter's fragments is
 * asked for its current detail bean, and the bean's pay type picks which order screen to start.
 * startAnim pulses the booking button.
 */
package com.talnerix.miduoduo.service.delegates;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.miduoduo.common.adapter.FragmentTabAdapter;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceBean;
import com.talnerix.miduoduo.service.contract.ServiceContract;
import com.talnerix.miduoduo.service.contract.ServiceMainContract;
import com.talnerix.miduoduo.service.presenter.ServiceMainPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

public class ServiceMainDelegate extends SwipeBackDelegate implements ServiceMainContract.View,View.OnClickListener {
    private TabLayout tab;
    private ViewPager vp_main;
    private ImageView iv_back;
    private TextView tv_appointment;

    public static ServiceMainDelegate newInstance(ArrayList<ServiceBean> serviceBeans) {
        Bundle args = new Bundle();
        // Read back under the same key in setPresenter.
        args.putSerializable("serviceBeans", serviceBeans);
        ServiceMainDelegate fragment = new ServiceMainDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_service_main;
    }

    @Override
    public BasePresenter setPresenter() {
        ArrayList<ServiceBean> serviceBeans = (ArrayList<ServiceBean>) getArguments().getSerializable("serviceBeans");
        return new ServiceMainPresenter(serviceBeans);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_appointment.setOnClickListener(this);
    }

    private void initView(View rootView) {
        tab = rootView.findViewById(R.id.tab);
        vp_main = rootView.findViewById(R.id.vp_main);
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_appointment = rootView.findViewById(R.id.tv_appointment);
    }

    @Override
    public void initFragments(Fragment[] fragments, String[] titles) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments,titles);
        tab.setupWithViewPager(vp_main);
        vp_main.setAdapter(adapter);
    }

    @Override
    public void startAnim() {
        // Both axes go from 1.0 to 1.3 and back to 1.0, so the button grows by 30% and ends at its
        // normal size. The overshoot interpolator over 300 ms gives the pulse a springy finish.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tv_appointment, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tv_appointment, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // pop() closes this screen and returns to the one that started it.
            pop();
        } else if (id == R.id.tv_appointment) {
            if(((ServiceMainContract.Presenter) presenter).getFragments() != null){
                // Only the first fragment is consulted, so it must implement ServiceContract.View,
                // and the bean it returns is what gets booked.
                ServiceContract.View delegate = (ServiceContract.View) ((ServiceMainContract.Presenter) presenter).getFragments()[0];
                DoServiceBean bean = delegate.getCurrentServiceDetailBean();
                // A null bean means there is no current service detail, and nothing is started.
                if(bean != null){
                    // Each pay type string opens its own order screen with the same bean, e.g.
                    // "pay" starts OrderPayDelegate. Any other value matches no case, and the tap
                    // does nothing.
                    switch (bean.getPayType()){
                        case "hourly":
                            start(OrderHourlyDelegate.newInstance(bean));
                            break;
                        case "appoint":
                            start(OrderAppointDelegate.newInstance(bean));
                            break;
                        case "pay":
                            start(OrderPayDelegate.newInstance(bean));
                            break;
                        case "needvisit":
                            start(OrderNeedVisitDelegate.newInstance(bean));
                            break;
                    }
                }
            }
        }
    }
}
