/*
 * Loads the about-us content for a view. subscribe creates a fresh disposable container and sends
 * one GET whose JSON object carries a String payload, which is handed to the view's initWeb.
 * setView must run before subscribe, because the request reads the view's context for its loader;
 * unSubscribe disposes the pending request and drops the view.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.contract.AboutContract;
import com.garrato.core.net.callback.ISuccess;

import io.reactivex.disposables.CompositeDisposable;

public class AboutPresenter implements AboutContract.Presenter {
    
    private CompositeDisposable mCompositeDisposable;
    private AboutContract.View mView;

    @Override
    public void setView(AboutContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        if(mCompositeDisposable != null){
            // Clearing disposes the pending request, so its success callback is not delivered
            // after the view is nulled just below.
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        getData();
    }

    private void getData() {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/article/aboutUs.jhtml")
                        .fromJsonObject(ResultBase.class,String.class)
                        .loader(mView.getContext(),true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                // The data is cast straight to String, matching the String.class
                                // given to fromJsonObject, and is passed on without a null check.
                                String url = (String) resultBase.getData();
                                mView.initWeb(url);
                            }
                        })
                        .build()
                        .get()
        );
    }
}
