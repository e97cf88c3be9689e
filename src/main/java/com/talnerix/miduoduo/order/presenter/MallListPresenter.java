/*
 * Loads one tab of the member's order list, filtered by the status name given at construction,
 * with page-based refresh and load-more. It also cancels, deletes and confirms receipt for single
 * orders. subscribe builds the shared paging params and loads page 1. getData(boolean) moves the
 * page number, and the private getData makes the request, rolling the page back if a load-more
 * fails. setView listens on two per-status RxBus tags: one triggers a refresh and the other
 * empties the list. Each successful order action calls PostUtil.refreshOrderMall.
 */
package com.talnerix.miduoduo.order.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.talnerix.miduoduo.order.bean.MallListBean;
import com.talnerix.miduoduo.order.contract.MallListContract;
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

public class MallListPresenter implements MallListContract.Presenter{

    private MallListContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Request parameters shared by every page load: pageNumber, pageSize and statusName. They stay
     * null until subscribe, which the refresh listener checks before reloading.
     */
    private Map<String,Object> params;
    /**
     * Used both as the statusName request value and as the prefix of the two bus tags. For
     * example, status "unpaid" listens on "unpaidMall" and "unpaidMallExit".
     */
    private String statusName;

    public MallListPresenter(String state) {
        this.statusName = state;
        // The refresh tag for this status is removed here, before setView subscribes to it as a
        // sticky stream. Each listener also removes its own tag after handling a matching event.
        RxBus.getInstance().removeTag(statusName+"Mall");
    }

    @Override
    public void setView(MallListContract.View view) {
        this.mView = view;
        // The container is only ever created here, so setView must run before subscribe or any
        // request method.
        if(mCompositeDisposable==null)
            mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getInstance().toFlowableSticky(statusName+"MallExit", RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        // Other codes on this tag are ignored. On the clear code, the tag is
                        // removed and the adapter's list is emptied in place.
                        if(rxCodeBean.getCode()==RxCode.CODE_CLEAR_ORDER_MALL){
                            RxBus.getInstance().removeTag(statusName+"MallExit");
                            if(mView.getAdapter()!=null){
                                mView.getAdapter().getData().clear();
                                mView.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }));
        mCompositeDisposable.add(RxBus.getInstance().toFlowableSticky(statusName+"Mall",RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        // A refresh reloads page 1 only once subscribe has built params. Before
                        // that, the event is still consumed and its tag removed.
                        if(rxCodeBean.getCode()== RxCode.CODE_REFRESH_ORDER_MALL){
                            RxBus.getInstance().removeTag(statusName+"Mall");
                            if(params!=null){
                                getData(true);
                            }
                        }
                    }
                }));
    }

    @Override
    public void unSubscribe() {
        // clear disposes both bus subscriptions and any pending request, so setView must be called
        // again to listen on the tags.
        if(mCompositeDisposable!=null)
            mCompositeDisposable.clear();
        mView = null;
    }

    @Override
    public void subscribe() {
        // Page size is fixed at 10 and the page counter restarts at 1. This first load shows the
        // loader; later ones through getData(boolean) do not.
        params = new HashMap<>();
        params.put("pageNumber",1);
        params.put("pageSize",10);
        params.put("statusName",statusName);
        getData(true,true);
    }

    private void getData(boolean isShowLoader, final boolean isRefresh) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/list.jhtml")
                .params(params)
                .fromJsonObject(ResultBase.class,MallListBean.class)
                .loader(mView.getContext(),isShowLoader)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        MallListBean bean = (MallListBean) resultBase.getData();
                        ArrayList<MallBean> list = bean.getList();
                        boolean isEnd = false;
                        // A short page marks the end. With pageSize 10, a response of 7 orders or
                        // a null list sets isEnd, while exactly 10 leaves more to load even if the
                        // next page turns out empty.
                        if(list==null||list.size()<(Integer)params.get("pageSize")){
                            isEnd = true;
                        }
                        mView.setData(list,isEnd,isRefresh);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        // Besides the toast, the swipe spinner is stopped and the adapter is told
                        // that load-more failed.
                        mView.toast(throwable.message);
                        mView.getSwipeRefreshLayout().setRefreshing(false);
                        if(mView.getAdapter()!=null)
                            mView.getAdapter().loadMoreFail();
                        // A failed load-more undoes the increment from getData(boolean); for
                        // example, page 3 goes back to 2, so the next attempt asks for 3 again. A
                        // failed refresh keeps page 1.
                        if(!isRefresh)
                            params.put("pageNumber",(Integer)params.get("pageNumber")-1);
                    }
                })
                .build()
                .post());
    }

    @Override
    public void getData(boolean isRefresh) {
        // Refresh resets to page 1, while load-more advances the stored page by one before
        // requesting.
        if(isRefresh)
            params.put("pageNumber",1);
        else{
            params.put("pageNumber",(Integer)params.get("pageNumber")+1);
        }
        getData(false, isRefresh);
    }

    @Override
    public void cancel(String sn) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/cancel.jhtml")
                .params("sn",sn)
                .loader(mView.getContext(),true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase)response;
                        mView.toast(base.getMessage());
                        PostUtil.refreshOrderMall();
                        // Cancelling also posts the message-tag code on the bus, which delete and
                        // confirm-receipt do not.
                        RxBus.getInstance().post(new RxCodeBean<>(RxCode.CODE_GET_MESSAGE_TAG));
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
    public void delete(String sn) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/delete.jhtml")
                .params("sn",sn)
                .loader(mView.getContext(),true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase)response;
                        mView.toast(base.getMessage());
                        // The deleted order is not removed from the local list; the toast and
                        // PostUtil.refreshOrderMall are the only follow-up.
                        PostUtil.refreshOrderMall();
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

    /**
     * Confirms receipt of order sn through the receive endpoint, with the same toast-and-refresh
     * flow as delete.
     */
    @Override
    public void sure(String sn) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/order/receive.jhtml")
                .params("sn",sn)
                .loader(mView.getContext(),true)
                .fromJsonObject(ResultBase.class, Object.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase base = (ResultBase)response;
                        mView.toast(base.getMessage());
                        PostUtil.refreshOrderMall();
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
