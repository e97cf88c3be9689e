/*
 * Lets a parent login view install a child delegate, while its presenter hands out child delegates
 * by number and starts a countdown tagged with an event code.
 */
package com.talnerix.miduoduo.login.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import me.yokeyword.fragmentation.ISupportFragment;

public interface LoginContract {
    interface View extends BaseView{

        // 初始化子Delegate
        void initDelegate(ISupportFragment delegate);

    }


    interface Presenter extends BasePresenter<View>{

        //获取子delegate

        ISupportFragment getDelegate(int delegateNumber);

        // 开启倒计时
        void startCountdown(int rxEventCode);


    }

}
