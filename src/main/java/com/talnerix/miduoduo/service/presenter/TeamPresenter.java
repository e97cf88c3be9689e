/*
 * Loads the team list for one sub-category and pushes it to the view, reloading whenever a bus
 * event switches the current service. setView both stores the view and registers the bus listener.
 * subscribe runs the first load with a loader shown, while bus-triggered reloads run without one.
 * Requests and the listener share one CompositeDisposable, so unSubscribe cancels all of them and
 * drops the view. A later setView registers the listener again.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.talnerix.miduoduo.service.contract.TeamContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class TeamPresenter implements TeamContract.Presenter {

    private TeamContract.View mView;
    /**
     * Sent as the subCatId query parameter, and replaced by the payload of each service-change
     * event.
     */
    private int subCatId;

    private CompositeDisposable mCompositeDisposable;

    public TeamPresenter(int subCatId) {
        this.subCatId = subCatId;

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void setView(TeamContract.View view) {
        mView = view;
        // The bus listener is registered with each view, here, and shares mCompositeDisposable
        // with the requests, so clear() in unSubscribe ends it with that view.
        mCompositeDisposable.add(RxBus.getInstance()
                .toFlowable(RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        int code = rxCodeBean.getCode();
                        if (code == RxCode.CODE_CURRENT_SERVICE_CHANGE) {
                            // The payload is cast to Integer and unboxed into an int, so an event
                            // carrying null or another type throws here.
                            TeamPresenter.this.subCatId = (Integer) rxCodeBean.getT();
                            // The category is updated even when no view is attached, but a reload
                            // happens only while one is, because getData uses mView.
                            if (TeamPresenter.this.mView != null) {
                                getData(false);
                            }
                        }
                    }
                }));
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        mView = null;
    }

    @Override
    public void subscribe() {
        getData(true);
    }

    @Override
    public void getData(boolean isShowLoader) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/index/team.jhtml")
                .params("subCatId", subCatId)
                .fromJsonArray(ResultBase.class, TeamBean.class)
                .loader(mView.getContext(), isShowLoader)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase result = (ResultBase) response;
                        // This cast relies on fromJsonArray having parsed the data as a list of
                        // TeamBean.
                        ArrayList<TeamBean> teamBeans = (ArrayList<TeamBean>) result.getData();
                        mView.setData(teamBeans);
                    }
                }).error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        // On failure the refresh spinner is stopped. If an adapter exists,
                        // load-more is also marked as failed and the list is emptied.
                        mView.toast(throwable.message);
                        mView.getSwipeRefreshLayout().setRefreshing(false);
                        if (mView.getAdapter() != null) {
                            mView.getAdapter().loadMoreFail();
                            mView.getAdapter().getData().clear();
                            mView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }).build().get());
    }
}
