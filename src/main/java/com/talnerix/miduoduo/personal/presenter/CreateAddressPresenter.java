/*
 * Submits an address form to the server, either as a new record or as an update of an existing
 * one. subscribe only makes sure the disposable container exists, so nothing loads on start. save
 * and update each post the form fields under receiver-prefixed keys with a loader, toast the
 * server message, and call createSuccess on success; a failure only toasts. The view must be set
 * and subscribe called before either method, since both read the view's context and add to the
 * container.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.contract.CreateAddressContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

public class CreateAddressPresenter implements CreateAddressContract.Presenter {
    
    private CompositeDisposable mCompositeDisposable;
    private CreateAddressContract.View mView;
    @Override
    public void setView(CreateAddressContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // clear rather than dispose keeps the container reusable, so a later subscribe that finds
        // it non-null carries on with it.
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

    /**
     * All five values go into the body unchanged; nothing here checks for empty strings or nulls.
     */
    @Override
    public void save(String consignee, String phone, int area_id, String address, String zip_code) {
        
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/receiver/save.jhtml")
                        .fromJsonObject(ResultBase.class,Object.class)
                        .params("receiver.consignee",consignee)
                        .params("receiver.phone",phone)
                        .params("receiver.area_id",area_id)
                        .params("receiver.address",address)
                        .params("receiver.zip_code",zip_code)
                        .loader(mView.getContext(),true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                // The guard tests the raw response, and createSuccess runs whether
                                // or not a message was shown.
                                if(response != null){
                                    mView.toast(resultBase.getMessage());
                                }
                                mView.createSuccess();
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                                // A failure neither calls createSuccess nor retries; it only shows
                                // the error text.
                                mView.toast(throwable.message);
                            }
                        })
                        .build()
                        .post()
        );
    }

    /**
     * Same request shape as save plus receiver.id, sent to the update endpoint. Success reuses
     * createSuccess, so the view receives the same signal for both operations.
     */
    @Override
    public void update(int id, String consignee, String phone, int area_id, String address, String zip_code) {
    
        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/receiver/update.jhtml")
                        .fromJsonObject(ResultBase.class,Object.class)
                        .params("receiver.id",id)
                        .params("receiver.consignee",consignee)
                        .params("receiver.phone",phone)
                        .params("receiver.area_id",area_id)
                        .params("receiver.address",address)
                        .params("receiver.zip_code",zip_code)
                        .loader(mView.getContext(),true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                if(response != null){
                                    mView.toast(resultBase.getMessage());
                                }
                                mView.createSuccess();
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
