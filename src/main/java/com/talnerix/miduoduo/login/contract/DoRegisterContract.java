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
        /**
         * The password is passed twice here, while the forget and change flows pass the new
         * password once.
         */
        void register(String phone, String password, String passwordConfirm, String verificationCode);
        void sendRegisterSms(String phone);

    }

}
