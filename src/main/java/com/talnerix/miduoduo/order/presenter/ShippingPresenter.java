/*
 * Presenter whose three contract methods are all empty, so it keeps no view and does no work.
 */
package com.talnerix.miduoduo.order.presenter;

import com.talnerix.miduoduo.order.contract.ShippingContract;

public class ShippingPresenter implements ShippingContract.Presenter {

    @Override
    public void setView(ShippingContract.View view) {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void subscribe() {

    }
}
