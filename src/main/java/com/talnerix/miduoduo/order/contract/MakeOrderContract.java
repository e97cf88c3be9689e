/*
 * Pairs the presenter and view for the order-confirmation screen: the view shows a receiver, the
 * item list and a total price, and the presenter creates the order from a note and a chosen
 * receiver id.
 */
package com.talnerix.miduoduo.order.contract;

import com.talnerix.miduoduo.order.bean.MallItemBean;
import com.talnerix.miduoduo.order.bean.ReceiverBean;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.base.interfaces.BaseView;

import java.util.ArrayList;

public interface MakeOrderContract {
    interface Presenter extends BasePresenter<View>{
        void createOrder(String note);
        void setReceiverId(int receiverId);
        void getDataFromCart();
    }

    interface View extends BaseView{
        void setAddress(ReceiverBean bean);

        void setOrder(ArrayList<MallItemBean> list);

        void setTotalPrice(String price);

        void intentToOrderDetail(String sn);
    }
}
