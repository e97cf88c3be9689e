/*
 * Serves the forgot-password screen: it sends a reset SMS, submits the reset, and passes countdown
 * ticks from RxBus to the view. Requests and the bus subscription are held in
 * mCompositeDisposable, which unSubscribe clears after detaching the view. sendSms starts no timer
 * of its own; countdown values reach the view only through RxCodeBean events carrying
 * CODE_SMS_COUNTDOWN_FORGET. A successful reset shows a fixed message and returns the view to
 * login, while a failure shows the error's message.
 */
package com.talnerix.miduoduo.login.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.login.contract.DoForgetContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class DoForgetPresenter implements DoForgetContract.Presenter {
    private DoForgetContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(DoForgetContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        mCompositeDisposable.clear();
    }

    @Override
    public void subscribe() {
        // subscribeCountdown makes the same null check, so whichever runs first creates the
        // container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void sendSms(String username) {
        // GET with the username only; on success the server's message is shown.
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/sendResetPasswordSms.jhtml")
                        .params("username", username)
                        .loader(mView.getContext(), true)
                        .fromJsonObject(ResultBase.class, Object.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase result = (ResultBase) response;
                                mView.toast(result.getMessage());
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                                mView.toast(throwable.message);
                            }
                        })
                        .build()
                        .get()
        );

    }

    @Override
    public void forgetPassword(String username, String smsCode, String password) {
        // POSTs username, SMS code and new password; on success the body's message is not used and
        // a fixed toast is shown instead.
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/forgotPassword.jhtml")
                        .params("username", username)
                        .params("smsCode", smsCode)
                        .params("password", password)
                        .loader(mView.getContext(), true)
                        .fromJsonObject(ResultBase.class, Object.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                mView.toast("修改成功");
                                mView.intentToLogin();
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

    @Override
    public void subscribeCountdown() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        // The bus carries events with different codes; this subscription acts only on the forget
        // code, so countdowns tagged with other codes do not touch this view.
        mCompositeDisposable.add(
                RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        if (rxCodeBean.getCode() == RxCode.CODE_SMS_COUNTDOWN_FORGET) {
                            // The payload must be a Long; it is unboxed and passed on as the
                            // remaining count.
                            mView.update((long) rxCodeBean.getT());
                        }
                    }
                })
        );
    }
}
