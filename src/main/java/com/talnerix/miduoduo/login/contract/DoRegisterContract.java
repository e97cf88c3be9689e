/*
 * Defines registration: the presenter subscribes to a countdown, sends a registration SMS and
 * registers with phone, code, password and a recommend value; the view shows ticks and returns to
 * login.
 */
package com.talnerix.miduoduo.login.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface DoRegisterContract {
    interface View extends BaseView{

        void update(long countdown);
        void intentToLogin();
    }


    interface Presenter extends BasePresenter<View>{

        void subscribeCountdown();
        void register(String phone, String verificationCode, String password, String recommend);
        void sendRegisterSms(String phone);

    }

}
