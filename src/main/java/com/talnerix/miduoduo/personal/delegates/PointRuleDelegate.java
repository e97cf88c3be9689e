/*
 * Static coin-rules screen: it inflates its layout, binds a presenter and wires one back button
 * that pops the fragment. It has no route path, so it is reached only by being started directly,
 * as the coin screen does from its rule row.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.PointRuleContract;
import com.talnerix.miduoduo.personal.presenter.PointRuleRulePresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

/**
 * 金币规则
 */
public class PointRuleDelegate extends SwipeBackDelegate implements PointRuleContract.View, View.OnClickListener {
    private ImageView iv_back;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_jinmi_rule;
    }

    @Override
    public BasePresenter setPresenter() {
        return new PointRuleRulePresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // Same setup order as the other screens: presenter binding, then view lookup, then
        // listeners on the found views.
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    /**
     * 初始化布局
     *
     * @param rootView
     */
    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only iv_back gets a listener, so this is the only id that can arrive here.
        if (id == R.id.iv_back) {
            pop();
        }
    }
}
