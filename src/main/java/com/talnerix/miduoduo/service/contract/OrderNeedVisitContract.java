/*
 * Defines an order screen whose view refreshes from a DoServiceBean and opens details by order
 * number, and whose presenter submits an order from address, time, platform, spec, amount and
 * remark.
 */
package com.talnerix.miduoduo.service.contract;

import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

public interface OrderNeedVisitContract {
    interface View extends BaseView {
        void updateUi(DoServiceBean bean);

        void intentToDetail(String sn);
    }

    interface Presenter extends BasePresenter<View> {

        void submit(int address_id, long time, String platform, int spec_id, int amount, String remark);
    }

}
