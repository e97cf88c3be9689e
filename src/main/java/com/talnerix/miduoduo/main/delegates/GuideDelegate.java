/*
 * Shows three guide images in a banner that does not loop. setView binds the presenter and then
 * builds the banner. Each page holder the banner creates gets a listener that posts
 * CODE_INTENT_TO_MAIN on RxBus. This delegate does no navigation itself; whatever subscribes to
 * that code on the bus moves on.
 */
package com.talnerix.miduoduo.main.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.main.R;
import com.talnerix.miduoduo.main.contract.GuideContract;
import com.talnerix.miduoduo.main.holder.GuideHolderView;
import com.talnerix.miduoduo.main.presenters.GuidePresenter;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

public class GuideDelegate extends SupportDelegate implements GuideContract.View {
    private ConvenientBanner banner;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_guide;
    }

    @Override
    public BasePresenter setPresenter() {
        return new GuidePresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
    }

    private void initView(View rootView) {
        banner = rootView.findViewById(com.talnerix.miduoduo.mall.R.id.banner);

        // With looping off, the banner stops at the last image instead of wrapping back to the
        // first, so the holder's listener is the way forward.
        banner.setCanLoop(false);
        // Page order follows insertion order, so guide1 shows first and guide3 last.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.guide1);
        list.add(R.drawable.guide2);
        list.add(R.drawable.guide3);

        banner.setPages(
                new CBViewHolderCreator<GuideHolderView>() {
                    @Override
                    public GuideHolderView createHolder() {
                        GuideHolderView guideHolderView = new GuideHolderView();
                        guideHolderView.setIntentToMainListener(new GuideHolderView.IntentToMainListener() {
                            @Override
                            public void intent() {
                                // The event carries only the code and no payload.
                                RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_INTENT_TO_MAIN));
                            }
                        });
                        return guideHolderView;
                    }
                }, list);
    }
}
