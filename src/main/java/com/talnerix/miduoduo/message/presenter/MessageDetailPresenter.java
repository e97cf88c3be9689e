/*
 * Keeps the detail screen's view and an RxJava CompositeDisposable. subscribe creates the
 * container, and unSubscribe clears it and drops the view, so setView and subscribe come first.
 */
package com.talnerix.miduoduo.message.presenter;

import com.talnerix.miduoduo.message.contract.MessageDetailContract;

import io.reactivex.disposables.CompositeDisposable;

public class MessageDetailPresenter implements MessageDetailContract.Presenter {
    private CompositeDisposable mCompositeDisposable;
    private MessageDetailContract.View mView;

    @Override
    public void setView(MessageDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // The null check covers unSubscribe arriving before any subscribe.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
    }
}
