/*
 * Defines the appointment order screen: the view refreshes from a DoServiceBean, shows a team
 * picker and opens details by order number, while the presenter fetches teams and submits orders.
 */
package com.talnerix.miduoduo.service.contract;

import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface OrderAppointContract {
    interface View extends BaseView {
        void updateUi(DoServiceBean bean);

        void showTeamPopupWindow(ArrayList<TeamBean> list);

        void intentToDetail(String sn);
    }

    interface Presenter extends BasePresenter<View> {

        void getTeam(int subCatId);

        /**
         * OrderAppointDelegate calls this with time in epoch seconds and workers as worker ids
         * joined by commas, each followed by a comma.
         */
        void submit(int address_id, long time, String platform, int spec_id, int amount, String remark, String workers);
    }
}
