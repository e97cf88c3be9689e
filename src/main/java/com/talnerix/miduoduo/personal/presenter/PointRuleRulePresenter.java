/*
 * Holds the points-rule view between setView and unSubscribe and does no work of its own, since
 * subscribe is empty.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.personal.contract.PointRuleContract;

public class PointRuleRulePresenter implements PointRuleContract.Presenter {
    private PointRuleContract.View mView;

    @Override
    public void setView(PointRuleContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
    }

    @Override
    public void subscribe() {

    }
}
