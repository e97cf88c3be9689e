/*
 * Loads the address list page by page for choosing an address. It uses the same list endpoint and
 * paging rules as the address manager but has no delete or default actions. subscribe seeds the
 * shared params with page 1 and size 10 and posts the first page without a loader;
 * getData(boolean) then resets or advances pageNumber and posts again. setView must precede
 * subscribe, and subscribe must precede getData(boolean): the request reads the view's context,
 * and the map only exists after subscribe.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.contract.AddressSelectContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressSelectPresenter implements AddressSelectContract.Presenter {
    
    private CompositeDisposable mCompositeDisposable;
    private AddressSelectContract.View mView;
    /**
     * Request body reused across calls. pageNumber changes in place, and pageSize is also the
     * full-page threshold for isEnd.
     */
    private Map<String,Object> params;

    @Override
    public void setView(AddressSelectContract.View view) {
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
        params = new HashMap<>();
        params.put("pageNumber",1);
        params.put("pageSize",10);
        getData(false,true);
    }

    private void getData(boolean isShowLoader,final boolean isRefresh) {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/receiver/list.jhtml")
                        .params(params)
                        .fromJsonArray(ResultBase.class, AddressBean.class)
                        .loader(mView.getContext(),isShowLoader)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                ArrayList<AddressBean> list = (ArrayList<AddressBean>) resultBase.getData();
                                // a page shorter than pageSize is the last one
                                boolean isEnd = false;
                                // Example with pageSize 10: 4 rows ends paging, while 10 rows
                                // leaves it open until a later page comes back short or null.
                                if(list == null|| list.size() < (int)params.get("pageSize")){
                                    isEnd = true;
                                }
                                mView.setData(list,isEnd,isRefresh);
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                                mView.toast(throwable.message);
                                mView.getSwipeRefreshLayout().setRefreshing(false);
                                // A refresh set pageNumber to 1 and needs no undo. A load-more
                                // incremented it, so it is decremented and the same page is
                                // retried next time.
                                if (!isRefresh) params.put("pageNumber", (int) params.get("pageNumber") - 1);

                                if(mView.getAdapter() != null){
                                    mView.getAdapter().loadMoreFail();
                                }

                            }
                        })
                        .build()
                        .post()
        );

    }

    @Override
    public void getData(boolean isRefresh) {
        if(isRefresh){
            params.put("pageNumber",1);
        }else{
            // Load-more: page 2 becomes 3 before the request is sent.
            params.put("pageNumber", (int) params.get("pageNumber")+1);
        }
        getData(false,isRefresh);
    }
}
