package com.talnerix.miduoduo.personal.contract;

import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface CreateAddressContract {
    interface View extends BaseView{
        void createSuccess();
    }

    interface Presenter extends BasePresenter<View>{
        /**
         * area_id is the chosen area; update also takes the id of the address being edited.
         */
        void save(String consignee, String phone, int area_id, String address, String zip_code);

        void update(int id, String consignee, String phone, int area_id, String address, String zip_code);
    }
}
