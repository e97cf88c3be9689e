/*
 * Serves the registration screen: it requests the registration SMS, submits the registration, and
 * passes countdown ticks from RxBus to the view's update method. Only events tagged
 * CODE_SMS_COUNTDOWN_REGISTER reach the view. The countdown itself is started by the delegate
 * through LoginDelegate, not here. unSubscribe detaches the view and disposes the requests and the
 * bus subscription.
 */
package com.talnerix.miduoduo.login.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.login.contract.DoRegisterContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class DoRegisterPresenter implements DoRegisterContract.Presenter {
    private DoRegisterContract.View mView;

    /**
     * Shared by both requests and the bus subscription, so a single clear() disposes all of them.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(DoRegisterContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        mCompositeDisposable.clear();
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void sendRegisterSms(String username) {
        // GET with only the username; on success the server's message is shown.
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/sendRegisterSms.jhtml")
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
    public void register(String username, String smsCode, String password, String recommend) {
        // POSTs all four fields; recommend may be empty because the delegate does not validate it.
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/register.jhtml")
                        .params("username", username)
                        .params("smsCode", smsCode)
                        .params("password", password)
                        .params("recommend", recommend)
                        .loader(mView.getContext(), true)
                        .fromJsonObject(ResultBase.class, Object.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                // A fixed message is shown, then the view swaps itself for the
                                // login delegate.
                                mView.toast("注册成功");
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
        // Needed because the delegate calls this from setView, so it may run before subscribe has
        // created the container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(
                RxBus.getInstance().toFlowable(RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        // Filtering by code ignores ticks tagged for the forgot-password screen;
                        // the payload must be a Long for the cast below.
                        if (rxCodeBean.getCode() == RxCode.CODE_SMS_COUNTDOWN_REGISTER) {
                            mView.update((long) rxCodeBean.getT());
                        }
                    }
                })
        );
    }

}
