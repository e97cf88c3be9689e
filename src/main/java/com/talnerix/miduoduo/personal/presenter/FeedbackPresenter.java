/*
 * Sends one free-text suggestion to the member feedback endpoint as a POST with a loader.
 * subscribe only prepares the disposable container. On success the server message is toasted and
 * the view is popped; a failure only toasts and leaves the view where it is.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.contract.FeedbackContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

public class FeedbackPresenter implements FeedbackContract.Presenter {
    
    private CompositeDisposable mCompositeDisposable;
    private FeedbackContract.View mView;
    @Override
    public void setView(FeedbackContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if(mCompositeDisposable != null){
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        if(mCompositeDisposable == null){
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void feedback(String suggestion) {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/member/feedback.jhtml")
                        .params("suggestion",suggestion)
                        .loader(mView.getContext(),true)
                        .fromJsonObject(ResultBase.class,Object.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                // pop runs only with a non-null result, so a null response neither
                                // shows a message nor closes the view.
                                if(resultBase != null){
                                    mView.toast(resultBase.getMessage());
                                    mView.pop();
                                }

                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                                mView.toast(throwable.message);
                            }
                        })
                        .build()
                        .post()
        );
    }
}
