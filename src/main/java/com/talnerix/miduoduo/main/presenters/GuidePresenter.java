/*
 * Presenter for the guide contract whose setView, subscribe and unSubscribe are all empty, so it
 * keeps no view or state.
 */
package com.talnerix.miduoduo.main.presenters;

import com.talnerix.miduoduo.main.contract.GuideContract;

public class GuidePresenter implements GuideContract.Presenter {

    @Override
    public void setView(GuideContract.View view) {
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
