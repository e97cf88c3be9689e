/*
 * Defines password reset: the presenter subscribes to a countdown, sends the SMS code and submits
 * the reset, while the view shows countdown ticks and returns to login.
 */
package com.talnerix.miduoduo.login.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface DoForgetContract {
    interface View extends BaseView{

        void update(long countdown);
        void intentToLogin();
    }


    interface Presenter extends BasePresenter<View>{

        void subscribeCountdown();
        void forgetPassword(String phone, String verificationCode, String newPassword);
        void sendSms(String phone);

    }

}
