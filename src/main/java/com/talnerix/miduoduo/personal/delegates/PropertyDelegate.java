/*
 * Wallet screen reached through its route path. It shows a fixed layout, binds a presenter and
 * handles only the back button, which pops this fragment off the stack.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.contract.PropertyContract;
import com.talnerix.miduoduo.personal.presenter.PropertyPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

/**
 * 钱包
 */
@Route(path = "/personal/property")
public class PropertyDelegate extends SwipeBackDelegate implements PropertyContract.View,View.OnClickListener {
    private ImageView iv_back;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_property;
    }

    @Override
    public BasePresenter setPresenter() {
        return new PropertyPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        // The presenter is bound first, then the views are found, then listeners are attached;
        // initListener relies on the iv_back that initView has just looked up.
        presenter.setView(this);
        initView(rootView);
        initListener();
    }


    /**
     * 初始化布局
     * @param rootView
     */
    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back is the only click handled; any other id does nothing.
        if (id == R.id.iv_back){
            pop();
        }
    }
}
