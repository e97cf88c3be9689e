/*
 * Pairs a view that shows the SMS resend countdown and can return to login with a presenter that
 * sends the SMS and submits a password change.
 */
package com.talnerix.miduoduo.login.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface ChangePasswordContract {
    interface View extends BaseView{

        void update(long countdown);
        void intentToLogin();
    }


    interface Presenter extends BasePresenter<View>{

        void changePassword(String originalPassword, String verificationCode, String newPassword);
        void sendSms(String phone);
    }

}
