/*
 * Loads the detail record for one service subcategory and gives the view a web address to show.
 * The subcategory id is fixed at construction, and setView must come before subscribe, because
 * subscribe creates a fresh disposable set and starts the GET at once, and its callbacks call the
 * view. On success the parsed detail is kept so getServiceDetailBean can return it later; on
 * failure only a toast is shown. unSubscribe clears the pending request and drops the view.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.contract.DoServiceContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import io.reactivex.disposables.CompositeDisposable;

public class DoServicePresenter implements DoServiceContract.Presenter {

    private DoServiceContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    private int subCatId;
    /**
     * Null until the details request succeeds; getServiceDetailBean returns it as it is, null
     * included.
     */
    private DoServiceBean mDoServiceBean;


    public DoServicePresenter(int subCatId) {
        this.subCatId = subCatId;
    }

    @Override
    public void setView(DoServiceContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // Disposing the pending request first stops its callbacks from reaching the view that
            // is dropped on the next line.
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
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/index/details.jhtml")
                .params("subCatId", subCatId)
                .fromJsonObject(ResultBase.class, DoServiceBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        mDoServiceBean = (DoServiceBean) resultBase.getData();
                        // The id used for the request is written into the bean, so callers of
                        // getServiceDetailBean get it with the details.
                        mDoServiceBean.setSubCatId(subCatId);
                        // The page address is the configured API host followed by the bean's url,
                        // so that url is joined as a path under that host.
                        mView.initWeb(RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + mDoServiceBean.getUrl());
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .get());
    }

    @Override
    public DoServiceBean getServiceDetailBean() {
        return mDoServiceBean;
    }
}
