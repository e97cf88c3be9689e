/*
 * Serves the change-password screen with two server calls and a local resend countdown. subscribe
 * must run before sendSms or changePassword, since both add their request to mCompositeDisposable.
 * unSubscribe disposes everything tracked there and detaches the view. sendSms issues a GET and
 * starts the countdown at once; changePassword issues a POST and, on success, shows the server
 * message and sends the view back to login. Errors from either request are shown as toasts with
 * the error's message.
 */
package com.talnerix.miduoduo.login.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.login.contract.ChangePasswordContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {
    private ChangePasswordContract.View mView;
    /**
     * Collects every request and countdown subscription so unSubscribe can dispose them together;
     * it is created in subscribe.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(ChangePasswordContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mCompositeDisposable.clear();
        mView = null;
    }

    @Override
    public void subscribe() {
        // The null check makes repeated subscribe calls reuse the same container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void sendSms(String username) {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/sendResetPasswordSms.jhtml")
                        .params("username", username)
                        .loader(mView.getContext(), true)
                        .fromJsonObject(ResultBase.class, Object.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                // fromJsonObject parsed the response into a ResultBase, so the
                                // cast holds; only its message is used.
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

        // The countdown starts as soon as the request is issued, so the resend timer runs even if
        // the request later fails.
        startCountdown();
    }

    @Override
    public void changePassword(String password, String smsCode, String passwordNew) {
        // POSTs the current password, the SMS code and the new password.
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/modifyPassword.jhtml")
                        .params("password", password)
                        .params("smsCode", smsCode)
                        .params("passwordnew", passwordNew)
                        .loader(mView.getContext(), true)
                        .fromJsonObject(ResultBase.class, Object.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase result = (ResultBase) response;
                                mView.toast(result.getMessage());
                                // The toast is issued before the view returns to login.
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

    private void startCountdown() {
        // Counts down from 60 to 0 on the main thread: interval emits 0, 1, 2, ... one second
        // apart, starting at once; take(61) stops after the 61st value; and the map turns n into
        // 60 - n, so the view sees 60, 59, ..., 0 over about a minute.
        mCompositeDisposable.add(
                Observable
                        .interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(61)
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                return 60 - aLong;
                            }
                        })
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                mView.update(aLong);
                            }
                        })
        );
    }
}
