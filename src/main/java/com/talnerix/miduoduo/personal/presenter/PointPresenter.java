/*
 * Loads the member's points history page by page for a list view. A single params map carries
 * pageNumber and pageSize between calls: the public getData chooses the page, and the private
 * getData sends it and hands the rows to the view. subscribe creates the composite, resets the map
 * and loads page one.
 */
package com.talnerix.miduoduo.personal.presenter;

import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.personal.bean.PointBean;
import com.talnerix.miduoduo.personal.contract.PointContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PointPresenter implements PointContract.Presenter {
    private CompositeDisposable mCompositeDisposable;
    private PointContract.View mView;
    /**
     * Shared query map; pageNumber holds the page last requested, and pageSize stays at 10 and
     * also serves as the end-of-list threshold.
     */
    private Map<String, Object> params;

    @Override
    public void setView(PointContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null)
            mCompositeDisposable = new CompositeDisposable();
        params = new HashMap<>();
        // This 0 is overwritten at once, since getData(true) below sets pageNumber to 1 before
        // sending.
        params.put("pageNumber", 0);
        params.put("pageSize", 10);
        getData(true);
    }

    /**
     * The public getData always passes false for isShowLoader, so page loads run without the
     * blocking loader.
     */
    private void getData(boolean isShowLoader, boolean isRefresh) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/member/pointList.jhtml")
                .params(params)
                .fromJsonObject(ResultBase.class, PointBean.class)
                .loader(mView.getContext(), isShowLoader)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        PointBean pointBean = (PointBean) resultBase.getData();
                        // A missing data object or list ends the call silently: the view gets
                        // neither rows nor an end flag.
                        if (pointBean == null || pointBean.getList() == null)
                            return;
                        ArrayList<PointBean.PointListBean> list = pointBean.getList();
                        boolean isEnd = false;
                        // A short page marks the end; for example 7 rows with pageSize 10 sets
                        // isEnd, while exactly 10 rows leaves it false and a further page can be
                        // asked for.
                        if (list == null || list.size() < (Integer) params.get("pageSize"))
                            isEnd = true;
                        mView.setData(list, isEnd);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                        // A failed load-more steps pageNumber back, so the next load-more asks for
                        // the same page again; a failed refresh keeps page 1.
                        if (!isRefresh) params.put("pageNumber", (Integer) params.get("pageNumber") - 1);
                        if (mView.getAdapter() != null)
                            mView.getAdapter().loadMoreFail();
                    }
                })
                .build()
                .post());
    }

    @Override
    public void getData(boolean isRefresh) {
        if (isRefresh) {
            params.put("pageNumber", 1);
        } else {
            // Load-more advances from the last page requested: after a refresh at 1 this asks for
            // 2, then 3.
            params.put("pageNumber", (Integer) params.get("pageNumber") + 1);
        }
        getData(false, isRefresh);
    }
}
