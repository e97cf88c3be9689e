/*
 * Pairs the presenter and view for one service order's detail screen. The presenter pays with a
 * chosen plugin id, posts a star rating with text, loads payment methods and runs a countdown from
 * a given current time. The view receives the detail, payment launch data, the payment list and
 * the remaining-time text, plus a pay-complete jump carrying the sn and a pay type.
 */
package com.talnerix.miduoduo.order.contract;

import com.talnerix.miduoduo.common.bean.WeChatPayBean;
import com.talnerix.miduoduo.order.bean.PaymentBean;
import com.talnerix.miduoduo.order.bean.ServiceDetailBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;
import java.util.Date;

public interface ServiceOrderDetailContract {
    interface Presenter extends BasePresenter<View>{
        void pay(String plugId);

        void comment(int star, String content);

        void getPayWay();

        void startCountDown(Date nowDate);
    }

    interface View extends BaseView{
        void setData(ServiceDetailBean bean);

        void commentSuccess();

        void zhiFuBaoPay(String payInfo);

        void weChatPay(WeChatPayBean bean);

        void intent(String sn);

        void setPayment(ArrayList<PaymentBean.PaymentPlugin> payload);

        void setRemainingDate(String remainingDate);

        void intentPayComplete(String sn, int payType);
    }
}
