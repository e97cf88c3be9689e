/*
 * Logs the user in with a POST of username and password and, on success, stores the returned user
 * and tells other screens about it. The response is parsed into a ResultBase holding a UserBean.
 * The token comes on that wrapper, not on the bean, so it is copied onto the bean before the
 * insert. A CODE_UPDATE_USER event is then posted on RxBus and the parent delegate is popped.
 */
package com.talnerix.miduoduo.login.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.login.contract.DoLoginContract;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;

public class DoLoginPresenter implements DoLoginContract.Presenter {
    private DoLoginContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(DoLoginContract.View view) {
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
    public void login(String username, String password) {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/account/login.jhtml")
                        .params("username", username)
                        .params("password", password)
                        .fromJsonObject(ResultBase.class, UserBean.class)
                        .loader(mView.getContext(), true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                // The toast comes before the data check, so a response without
                                // data still shows it but stores nothing and pops nothing.
                                mView.toast("登录成功");

                                ResultBase<UserBean> result = (ResultBase<UserBean>) response;
                                UserBean userBean = result.getData();

                                if (userBean != null) {
                                    userBean.setToken(result.getToken());

                                    // The insert comes before the event is posted, so anything
                                    // reacting to CODE_UPDATE_USER finds the user already stored.
                                    MyDaoManager.getInstance().insertUser(userBean);

                                    RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_UPDATE_USER));

                                    ((BaseDelegate) mView.getParentFragment()).pop();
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
