/*
 * Handles a pay order screen. subscribe creates the disposable set and, when a subcategory id has
 * been set, loads that subcategory's service details into the view; submit posts the order and
 * then sends the view to the created order's detail. setView and setSubCatId belong before
 * subscribe, since the builders read the view's context and an id of 0 skips the load. submit
 * depends on the set that subscribe creates. Failures only show a toast with the error message.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceCreateBean;
import com.talnerix.miduoduo.service.contract.OrderPayContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

public class OrderPayPresenter implements OrderPayContract.Presenter {

    /**
     * Holds 0 until setSubCatId is called, and a 0 here means subscribe loads no details.
     */
    private int subCatId;
    private OrderPayContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    @Override
    public void setView(OrderPayContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // Clear first so the disposed requests cannot call back into the view that is dropped on
        // the next line.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        // For instance, after setSubCatId(3) the GET carries subCatId 3; left at 0, only the set
        // is created.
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
                        // Copies the requested id onto the parsed bean so updateUi gets it
                        // together with the details.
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
    public void submit(int receiverId, long appointTime, String platform, int itemId, int quantity, String remark) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/order/create.jhtml")
                .params("receiverId", receiverId)
                .params("platform", platform)
                .params("appointTime", appointTime)
                .params("itemId", itemId)
                .params("quantity", quantity)
                .params("remark", remark)
                .fromJsonObject(ResultBase.class, ServiceCreateBean.class)
                .loader(mView.getContext(), true)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        // The order-service refresh comes first, and the view then opens the
                        // detail for the returned sn.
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
