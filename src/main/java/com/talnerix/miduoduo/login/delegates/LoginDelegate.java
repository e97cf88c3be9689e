/*
 * Hosts the login screens in a swipe-back container: its presenter is built from the rootPosition
 * argument and chooses the child delegate shown in fl_container, while child screens reach that
 * presenter through startCountdown and getDelegate.
 */
package com.talnerix.miduoduo.login.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnerix.miduoduo.login.R;
import com.talnerix.miduoduo.login.contract.LoginContract;
import com.talnerix.miduoduo.login.presenter.LoginPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import me.yokeyword.fragmentation.ISupportFragment;

@Route(path = "/login/login")
public class LoginDelegate extends SwipeBackDelegate implements LoginContract.View {
    @Override
    public Integer setLayout() {
        return R.layout.delegate_login;
    }

    @Override
    public BasePresenter setPresenter() {
        // With no arguments the position stays 0, and getInt also returns 0 when the key is
        // missing.
        int rootPosition = 0;
        if (getArguments() != null) {
            rootPosition = getArguments().getInt("rootPosition");
        }
        return new LoginPresenter(rootPosition);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
    }

    @Override
    public void initDelegate(ISupportFragment delegate) {
        // Loads the given delegate as the container's root without adding it to the back stack and
        // without animation.
        loadRootFragment(R.id.fl_container, delegate, false, false);
    }

    /**
     * Child screens pass their own code so the resulting countdown events can be told apart.
     */
    public void startCountdown(int code) {
        ((LoginContract.Presenter) presenter).startCountdown(code);
    }

    public ISupportFragment getDelegate(int position) {
        return ((LoginContract.Presenter) presenter).getDelegate(position);
    }
}
