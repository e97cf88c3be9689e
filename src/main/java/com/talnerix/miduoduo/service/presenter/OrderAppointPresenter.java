/*
 * Drives an appointment order screen: it loads the subcategory's service details, fetches the team
 * list on demand and posts a new order. The subcategory id comes from setSubCatId, which must be
 * called before subscribe, or the stored 0 skips the detail load. setView must also come before
 * subscribe, getTeam and submit, since each request reads mView.getContext() while it is being
 * built. getTeam and submit add to the disposable set that only subscribe creates. Every request
 * reports failure as a toast with the error's message.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceCreateBean;
import com.talnerix.miduoduo.service.bean.TeamBean;
import com.talnerix.miduoduo.service.contract.OrderAppointContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class OrderAppointPresenter implements OrderAppointContract.Presenter {

    /**
     * 0 means no subcategory was set, and subscribe then makes no detail request.
     */
    private int subCatId;
    private OrderAppointContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    @Override
    public void setView(OrderAppointContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // Disposing the tracked requests first stops their callbacks, which would otherwise call
        // into the view that is dropped next.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        // Example: a presenter whose setSubCatId was never called still creates the disposable
        // set, so getTeam and submit can run, but no details are fetched.
        if (subCatId != 0) {
            getData();
        }
    }

    private void getData() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/index/details.jhtml")
                .params("subCatId", subCatId)
                .loader(mView.getContext(),true)
                .fromJsonObject(ResultBase.class, DoServiceBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        DoServiceBean doServiceBean = (DoServiceBean) resultBase.getData();
                        // The requested id is copied onto the bean, so updateUi receives a bean
                        // that carries the id it was fetched with.
                        doServiceBean.setSubCatId(subCatId);
                        mView.updateUi(doServiceBean);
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
    public void getTeam(int subCatId) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/index/team.jhtml")
                .params("subCatId", subCatId)
                .fromJsonArray(ResultBase.class, TeamBean.class)
                .loader(mView.getContext(), true)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        ArrayList<TeamBean> list = (ArrayList<TeamBean>) resultBase.getData();
                        mView.showTeamPopupWindow(list);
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
    public void submit(int receiverId, long appointTime, String platform, int itemId, int quantity, String remark, String workers) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/order/create.jhtml")
                .params("receiverId", receiverId)
                .params("platform", platform)
                .params("appointTime", appointTime)
                .params("itemId", itemId)
                .params("quantity", quantity)
                .params("remark", remark)
                .params("workers", workers)
                .fromJsonObject(ResultBase.class, ServiceCreateBean.class)
                .loader(mView.getContext(), true)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        // The order-service refresh runs before the response is read; then the
                        // view opens the detail screen for the sn of the created order.
                        PostUtil.refreshOrderService();
                        ResultBase resultBase = (ResultBase) response;
                        ServiceCreateBean serviceCreateBean = (ServiceCreateBean) resultBase.getData();
                        mView.intentToDetail(serviceCreateBean.getSn());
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
