/*
 * Edits the signed-in member's profile (nickname, gender, avatar) through the member-modify
 * endpoint and copies each accepted change into the locally stored user. Each request goes through
 * the shared REST builder with a blocking loader, and its disposable is held in one composite so
 * unSubscribe can drop pending work. On success the stored user is updated and a CODE_UPDATE_USER
 * event is posted on the RxBus. An avatar change takes two requests: upLoad sends the file, then
 * changeAvatar posts the resulting URL. subscribe must run before any request method, since it
 * creates the composite they add to.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.UserBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.bean.LoadBean;
import com.talnerix.miduoduo.personal.contract.PersonalSetContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class PersonalSetPresenter implements PersonalSetContract.Presenter {
    /**
     * Created by subscribe and only cleared, never replaced, by unSubscribe, so the same presenter
     * can be subscribed again later.
     */
    private CompositeDisposable mCompositeDisposable;
    private PersonalSetContract.View mView;

    @Override
    public void setView(PersonalSetContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // clear() disposes the held requests but leaves the composite usable for later add calls;
        // the view is then dropped so the presenter keeps no reference to it.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        mView = null;
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void changeName(final String nickname) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/modifyMember.jhtml")
                .params("nickName", nickname)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        mView.toast("修改成功");
                        // The stored user is written before the bus event is posted, so listeners
                        // that read the database on that event see the new value.
                        UserBean userBean = MyDaoManager.getInstance().getUser();
                        userBean.setNickname(nickname);
                        MyDaoManager.getInstance().updateUser(userBean);
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_UPDATE_USER));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        // A network or server failure shows only as a toast with the handler's
                        // message; no local state is touched.
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .post());
    }

    @Override
    public void changeGender(final int gender) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/modifyMember.jhtml")
                .params("gender", gender)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        mView.toast("修改成功");
                        UserBean userBean = MyDaoManager.getInstance().getUser();
                        userBean.setGender(gender);
                        MyDaoManager.getInstance().updateUser(userBean);
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_UPDATE_USER));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .post());
    }

    @Override
    public void upLoad(final String path) {
        File file = new File(path);
        if (file.exists()) {
            // Uses the multipart upload call with the file under the part name "file", and parses
            // the data payload as a LoadBean.
            mCompositeDisposable.add(MyRestClient.Builder()
                    .url("api/fs/upload.jhtml")
                    .upload("file", file)
                    .loader(mView.getContext(), true)
                    .fromJsonObject(ResultBase.class, LoadBean.class)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            ResultBase myResult = (ResultBase) response;
                            // The server returns a relative file path, which is prefixed with the
                            // configured host to form the absolute avatar URL.
                            if (myResult != null) {
                                LoadBean loadBean = (LoadBean) myResult.getData();
                                String newPath = RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + loadBean.getFile();
                                // The original local path is passed along so the avatar can be
                                // shown from disk without downloading the new URL.
                                changeAvatar(newPath, path);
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
                    .uploadWithParams());
        }
    }

    /**
     * Second step of an avatar change: stores the remote URL on the server, then records both the
     * remote URL and the local path on the stored user.
     */
    private void changeAvatar(final String url, final String localPath) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/modifyMember.jhtml")
                .params("avatar", url)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {

                        mView.toast("修改成功");
                        UserBean userBean = MyDaoManager.getInstance().getUser();
                        userBean.setAvatar(url);
                        userBean.setAvatarLocal(localPath);
                        // The view is refreshed from the local file path, not from the remote url.
                        mView.updateAvatar(localPath);
                        MyDaoManager.getInstance().updateUser(userBean);
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_UPDATE_USER));
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .post());
    }
}
