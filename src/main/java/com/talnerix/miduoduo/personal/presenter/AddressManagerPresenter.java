/*
 * Drives a paged list of addresses and the delete and set-default actions on it. subscribe builds
 * the shared params map at page 1 with 10 per page and loads the first page. getData(boolean) then
 * moves pageNumber forward, or back to 1, and posts the same map again; a failed load-more steps
 * it back. Delete and set-default are single GETs keyed by address id, and on success they tell
 * the view which row to remove or mark. Every request goes through one CompositeDisposable and
 * reads the view's context, so setView and subscribe must come first.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.contract.AddressManagerContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressManagerPresenter implements AddressManagerContract.Presenter {
    
    private CompositeDisposable mCompositeDisposable;
    private AddressManagerContract.View mView;
    /**
     * Shared paging state, sent as the request body. pageNumber is changed in place by the paging
     * methods, while pageSize stays 10 and also decides isEnd.
     */
    private Map<String,Object> params;
    @Override
    public void setView(AddressManagerContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        // clear disposes in-flight requests but keeps the container usable, which is why subscribe
        // reuses it when it is non-null.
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

    /**
     * Posts the current params. The callbacks capture isRefresh so the view knows whether to
     * replace or append, and so a failure knows whether to undo a page increment.
     */
    private void getData(boolean isShowLoader,final boolean isRefresh) {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/receiver/list.jhtml")
                        .params(params)
                        .loader(mView.getContext(),isShowLoader)
                        .fromJsonArray(ResultBase.class, AddressBean.class)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                ArrayList<AddressBean> list = (ArrayList<AddressBean>) resultBase.getData();
                                // a page shorter than pageSize is the last one
                                boolean isEnd = false;
                                // Example: with pageSize 10, 7 rows gives isEnd true. Exactly 10
                                // rows gives false, so one more request is made, and the short,
                                // empty or null page that follows ends paging.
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
                                // Only a load-more advanced pageNumber before the request, so only
                                // it is rolled back. A failed fetch of page 3 resets the counter
                                // to 2, and the next load-more asks for page 3 again.
                                if (!isRefresh) params.put("pageNumber", (int) params.get("pageNumber") - 1);

                                // The adapter may be absent, so the load-more failure state is set
                                // only when one exists.
                                if(mView.getAdapter() != null){
                                    mView.getAdapter().loadMoreFail();
                                }

                            }
                        })
                        .build()
                        .post()
        );

    }

    /**
     * Public entry for pull-to-refresh and load-more. params is created in subscribe, so this must
     * not be called before it; the loader is never shown here.
     */
    @Override
    public void getData(boolean isRefresh) {
        if(isRefresh){
            params.put("pageNumber",1);
        }else{
            params.put("pageNumber", (int) params.get("pageNumber")+1);
        }
        getData(false,isRefresh);
    }

    @Override
    public void delete(int id, final int position) {

        mCompositeDisposable.add(
                MyRestClient.Builder()
                        .url("api/receiver/delete.jhtml")
                        .params("id",id)
                        .fromJsonObject(ResultBase.class,Object.class)
                        .loader(mView.getContext(),true)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(Object response) {
                                ResultBase resultBase = (ResultBase) response;
                                mView.toast(resultBase.getMessage());
                                // The row is removed by the position captured when delete was
                                // called.
                                mView.deleteItem(position);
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
    public void setDefault(final int id) {
        mCompositeDisposable.add(
                MyRestClient.Builder()
                    .url("api/receiver/setDefault.jhtml")
                    .params("id",id)
                    .loader(mView.getContext(),true)
                    .fromJsonObject(ResultBase.class,Object.class)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            ResultBase resultBase = (ResultBase) response;
                            mView.toast(resultBase.getMessage());
                            // Unlike delete, the view is passed the address id rather than a row
                            // position.
                            mView.setDefault(id);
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
}
