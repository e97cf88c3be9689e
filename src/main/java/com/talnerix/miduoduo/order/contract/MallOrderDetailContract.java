/*
 * Pairs the presenter and view for one shop order's detail screen. The presenter handles order
 * actions, payment with a chosen plugin id, loading payment methods and a countdown from a given
 * current time. The view receives the order, launch data for either payment route, the payment
 * list and the remaining-time text.
 */
package com.talnerix.miduoduo.order.contract;

import com.talnerix.miduoduo.common.bean.WeChatPayBean;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.talnerix.miduoduo.order.bean.PaymentBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;
import java.util.Date;

public interface MallOrderDetailContract {
    interface Presenter extends BasePresenter<View>{
        void cancel();
        void pay(String plugId);
        void delete();
        void sure();
        void getPayWay();
        void startCountDown(Date nowDate);
    }

    interface View extends BaseView{
        void setData(MallBean bean);

        void weChatPay(WeChatPayBean bean);

        void zhiFuBaoPay(String payInfo);

        void intent(String sn);

        void setPayment(ArrayList<PaymentBean.PaymentPlugin> payload);

        void setRemainingDate(String remainingDate);
    }
}
