/*
 * Launch screen. Once bound, it loads an image URL saved in preferences into iv_img with Glide,
 * using the start drawable as a placeholder, or leaves the layout image if none is stored. When
 * intent() is called, the first run replaces this delegate with GuideDelegate. Later runs post
 * CODE_INTENT_TO_MAIN on RxBus and leave navigation to that code's subscriber.
 */
package com.talnerix.miduoduo.main.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.main.R;
import com.talnerix.miduoduo.main.contract.StartContract;
import com.talnerix.miduoduo.main.presenters.StartPresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

@Route(path = "/main/start")
public class StartDelegate extends SupportDelegate implements StartContract.View {
    private ImageView iv_img;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_start;
    }

    @Override
    public BasePresenter setPresenter() {
        return new StartPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        if (PreferencesUtil.getAd() != null) {
            Glide.with(getContext()).load(PreferencesUtil.getAd()).placeholder(R.drawable.start).into(iv_img);
        }
    }

    private void initView(View rootView) {
        iv_img = rootView.findViewById(R.id.iv_img);
    }

    @Override
    public void intent() {
        if (PreferencesUtil.isFirst()) {
            // The first-run flag is recorded before leaving, so the guide is reached only on the
            // branch that isFirst allows.
            PreferencesUtil.putFirst();
            // startWithPop removes this delegate while starting the guide, so a back press does
            // not return to the launch screen.
            startWithPop(new GuideDelegate());
        } else {
            RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_INTENT_TO_MAIN));
        }
    }
}
