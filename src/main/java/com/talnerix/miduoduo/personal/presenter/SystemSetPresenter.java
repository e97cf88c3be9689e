/*
 * Implements the system-settings contract with empty methods; it stores no view and loads nothing.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.personal.contract.SystemSetContract;

public class SystemSetPresenter implements SystemSetContract.Presenter {
    @Override
    public void setView(SystemSetContract.View view) {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void subscribe() {

    }
}
