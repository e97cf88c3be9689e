/*
 * Loads a paged list of service orders filtered by one status and runs cancel, delete and comment
 * actions on single orders. Paging state lives in the params map built by subscribe. getData
 * changes its page number in place, and a failed load-more rolls it back. Refresh and clear
 * signals arrive as sticky RxBus events under tags formed from statusName plus "Service" or
 * "ServiceExit". setView subscribes to both and removes each tag once it is handled, so the sticky
 * event is not replayed. setView must run before subscribe so the composite exists when requests
 * are added.
 */
package com.talnerix.miduoduo.order.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.bean.ServiceListBean;
import com.talnerix.miduoduo.order.contract.ServiceListContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceListPresenter implements ServiceListContract.Presenter {

    private ServiceListContract.View mView;
    private String statusName;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Null until subscribe. The refresh listener checks it, so a refresh signal that arrives
     * before the first load only removes its tag and loads nothing.
     */
    private Map<String, Object> params;

    public ServiceListPresenter(String state) {
        this.statusName = state;
        //清除全部的粘性
        RxBus.getInstance().removeTag(statusName + "Service");
    }

    @Override
    public void setView(ServiceListContract.View view) {
        this.mView = view;
        // Created only once and reused. unSubscribe only clears it, so each later setView call
        // adds two new bus subscriptions to the same composite.
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
        //退出的回调
        mCompositeDisposable.add(RxBus.getInstance().toFlowableSticky(statusName + "ServiceExit", RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                //如果有退出的状态
                if (rxCodeBean.getCode() == RxCode.CODE_CLEAR_ORDER_MALL) {
                    RxBus.getInstance().removeTag(statusName + "ServiceExit");
                    // The adapter can be null before the list has been built. In that case the
                    // clear signal is consumed without touching any rows.
                    if (mView.getAdapter() != null) {
                        // Empties the adapter's backing list in place and then notifies it, so the
                        // rows disappear without a request.
                        mView.getAdapter().getData().clear();
                        mView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }));
        //刷新的回调
        mCompositeDisposable.add(RxBus.getInstance().toFlowableSticky(statusName + "Service", RxCodeBean.class).subscribe(new Consumer<RxCodeBean>() {
            @Override
            public void accept(RxCodeBean rxCodeBean) throws Exception {
                if (rxCodeBean.getCode() == RxCode.CODE_REFRESH_ORDER_MALL) {
                    RxBus.getInstance().removeTag(statusName + "Service");
                    if (params != null) {
                        getData(true);
                    }
                }
            }
        }));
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
        params = new HashMap<>();
        params.put("pageNumber", 1);
        params.put("pageSize", 10);
        params.put("statusName", statusName);
        // The first load shows a loader and is treated as a refresh, which replaces the list.
        getData(true, true);
    }

    /**
     * isShowLoader is true only for the initial call from subscribe; the public getData always
     * passes false.
     */
    private void getData(boolean isShowLoader, final boolean isRefresh) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/order/list.jhtml")
                .params(params)
                .fromJsonArray(ResultBase.class, ServiceListBean.class)
                .loader(mView.getContext(), isShowLoader)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        ArrayList<ServiceListBean> list = (ArrayList<ServiceListBean>) resultBase.getData();
                        boolean isEnd = false;
                        // The list is marked ended when a page holds fewer rows than pageSize.
                        // Example with pageSize 10: 7 rows gives isEnd true, while exactly 10 rows
                        // gives false, so one more page is requested even if it comes back empty.
                        // A null list also counts as the end.
                        if (list == null || list.size() < (int) params.get("pageSize")) {
                            isEnd = true;
                        }
                        mView.setData(list, isEnd, isRefresh);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                        // Stops the swipe spinner whether the failed call was a refresh or a
                        // load-more.
                        mView.getSwipeRefreshLayout().setRefreshing(false);
                        if (mView.getAdapter() != null)
                            mView.getAdapter().loadMoreFail();
                        // The failed page is asked for again on the next load-more.
                        if (!isRefresh)
                            params.put("pageNumber", (int) params.get("pageNumber") - 1);
                    }
                }).build().get());
    }

    @Override
    public void getData(boolean isRefresh) {
        // A refresh resets the page to 1, and a load-more increments it, for example from 2 to 3.
        // If that request fails, the error handler sets it back to 2.
        if (isRefresh)
            params.put("pageNumber", 1);
        else
            params.put("pageNumber", (int) params.get("pageNumber") + 1);
        // Requests made through this public method never show the blocking loader.
        getData(false, isRefresh);
    }

    @Override
    public void cancel(String sn) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/cancel.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast(base.getMessage());
                        // After a cancel the service order lists are refreshed, and
                        // CODE_GET_MESSAGE_TAG is posted as a normal, non-sticky bus event. delete
                        // does not post it.
                        PostUtil.refreshOrderService();
                        RxBus.getInstance().post(new RxCodeBean(RxCode.CODE_GET_MESSAGE_TAG));
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    @Override
    public void delete(String sn) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/delete.jhtml")
                .params("sn", sn)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast(base.getMessage());
                        // A successful delete only shows the message and refreshes the service
                        // order lists.
                        PostUtil.refreshOrderService();
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }

    @Override
    public void comment(int level, String content, String sn, final int position) {
        //评论
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/order/comment.jhtml")
                .params("sn", sn)
                .params("comment", level)
                .params("content", content)
                .loader(mView.getContext(), true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase) response;
                        mView.toast(base.getMessage());
                        mView.commentSuccess(position);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                }).build().post());
    }


}
