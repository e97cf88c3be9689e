package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface CreateAddressContract {
    interface View extends BaseView{
        void createSuccess();
    }

    interface Presenter extends BasePresenter<View>{
        /**
         * is_default is an int flag; update also takes the id of the address being edited.
         */
        void save(String name, String mobile, int is_default, String addr1, String addr2);

        void update(int id, String name, String mobile, int is_default, String addr1, String addr2);
    }
}
