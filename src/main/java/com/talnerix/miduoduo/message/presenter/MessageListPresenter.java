/*
 * Loads one notice type's messages from the server page by page and hands each page to the view;
 * it also deletes notices and marks them read. subscribe builds the shared params map (page 1,
 * size 10, the type from the constructor) and fetches the first page. The public getData moves
 * pageNumber for refresh or load-more, then calls the private getData, whose error path rolls the
 * page back. setView must come before subscribe, and subscribe before any other call, because the
 * view's context and the disposable container are used there.
 */
package com.talnerix.miduoduo.message.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.message.bean.MessageBean;
import com.talnerix.miduoduo.message.bean.MessageListBean;
import com.talnerix.miduoduo.message.contract.MessageListContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListPresenter implements MessageListContract.Presenter {
    private CompositeDisposable mCompositeDisposable;
    private MessageListContract.View mView;
    /**
     * Query parameters reused by every page request. pageNumber is changed in place between
     * requests, and pageSize is also the end-of-list threshold.
     */
    private HashMap<Object, Object> params;
    /**
     * Notice type sent as noticeType; it stays fixed for the presenter's life.
     */
    private int type;

    public MessageListPresenter(int type) {
        this.type = type;
    }

    @Override
    public void setView(MessageListContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        // A fresh map on each subscribe resets paging to page 1.
        params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        params.put("noticeType", type);
        getData(true, true);
    }

    /**
     * isShowLoader shows a loader on the view's context only for the first load. isRefresh is
     * handed to the view and decides whether a failure rolls pageNumber back.
     */
    private void getData(boolean isShowLoader, final boolean isRefresh) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/notice/getListByType.jhtml")
                .params((Map) params)
                .loader(mView.getContext(), isShowLoader)
                .fromJsonObject(ResultBase.class, MessageBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        MessageBean bean = (MessageBean) resultBase.getData();
                        ArrayList<MessageListBean> list = bean.getList();
                        boolean isEnd = false;
                        // A short page marks the end. With pageSize 10, 7 items give isEnd true. A
                        // full page of 10 gives false, and the next load-more that returns fewer
                        // ends the list.
                        if (list == null || list.size() < (int) params.get("pageSize")) {
                            isEnd = true;
                        }
                        mView.setData(list, isEnd, isRefresh);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                        // A failed page is asked for again on the next load-more.
                        if (!isRefresh) {
                            params.put("pageNumber", (int) params.get("pageNumber") - 1);
                        }
                        // Both the refresh spinner and the load-more footer are reset, since the
                        // failure may come from either.
                        mView.getSwipeRefreshLayout().setRefreshing(false);
                        if (mView.getAdapter() != null)
                            mView.getAdapter().loadMoreFail();
                    }
                })
                .build()
                .get());
    }

    @Override
    public void getData(boolean isRefresh) {
        // Refresh restarts at page 1. Load-more advances pageNumber before the request is sent,
        // e.g. 2 becomes 3, and puts it back if the request fails.
        if (isRefresh) {
            params.put("pageNumber", 1);
        } else {
            params.put("pageNumber", (int) params.get("pageNumber") + 1);
        }
        getData(false, isRefresh);
    }

    @Override
    public void delete(String noticeIds) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/notice/delete.jhtml")
                .params("noticeIds", noticeIds)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        mView.deleteSuccess();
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
    public void read(int id) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/notice/read.jhtml")
                .params("noticeId", id)
                .build()
                .post()
        );
    }
}
