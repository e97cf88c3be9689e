/*
 * Serves an order screen for services that need a visit, using two requests: a details GET for the
 * stored subcategory, run by subscribe, and an order-create POST, run by submit. Call setSubCatId
 * and setView before subscribe, because a subcategory of 0 skips the details GET and each builder
 * reads the view's context. subscribe must also come before submit, which adds to the disposable
 * set that subscribe creates. A successful details GET hands the view a bean stamped with the
 * subcategory id. A successful submit refreshes the order service and passes the created order's
 * sn on, and any failure becomes a toast.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PostUtil;
import com.talnerix.miduoduo.service.bean.DoServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceCreateBean;
import com.talnerix.miduoduo.service.contract.OrderNeedVisitContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

public class OrderNeedVisitPresenter implements OrderNeedVisitContract.Presenter {

    /**
     * 0 until setSubCatId runs; subscribe treats 0 as no subcategory.
     */
    private int subCatId;
    private OrderNeedVisitContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    @Override
    public void setView(OrderNeedVisitContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        // Pending requests are disposed so none of their callbacks run once the view below is set
        // to null.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        mView = null;
    }

    @Override
    public void subscribe() {
        mCompositeDisposable = new CompositeDisposable();
        // Example: setSubCatId(5) followed by subscribe requests details with subCatId 5; with no
        // setSubCatId the call stops after creating the set.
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
                        // The bean is given the id it was requested with before the view sees it.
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
                        // Runs the refresh before the view is told the sn of the new order.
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
