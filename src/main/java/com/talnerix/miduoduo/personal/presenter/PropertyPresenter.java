/*
 * Keeps a reference to the property view from setView until unSubscribe clears it; it starts no
 * requests.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.personal.contract.PropertyContract;

public class PropertyPresenter implements PropertyContract.Presenter {
    PropertyContract.View mView;

    @Override
    public void setView(PropertyContract.View view) {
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
