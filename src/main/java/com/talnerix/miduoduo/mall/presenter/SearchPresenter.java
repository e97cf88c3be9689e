/*
 * Fills the search screen with hot keywords from the server and with the search history saved in
 * the local database. subscribe creates the disposable container once, then starts the hot-keyword
 * request and reads the history synchronously. The history can therefore reach the view before the
 * hot list arrives.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.mall.contract.SearchContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPresenter implements SearchContract.Presenter {

    private SearchContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(SearchContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        // Disposing here cancels a pending hot-keyword request, so initHot is not called after the
        // view is gone.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        getHot();
        initHistory();
    }

    private void getHot() {
        // The reply data is a JSON array of plain strings, passed to the view unchanged.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/search/hotSearch.jhtml")
                .fromJsonArray(ResultBase.class, String.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        ArrayList<String> list = (ArrayList<String>) resultBase.getData();
                        mView.initHot(list);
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

    private void initHistory() {
        // A null or empty history leaves the view's history section untouched.
        List<HistoryBean> list = MyDaoManager.getInstance().getSearchHistory();
        if (list!=null&&!list.isEmpty()){
            // Reverses the loaded list in place, so a stored order of [a, b, c] is shown as [c, b,
            // a].
            Collections.reverse(list);
            mView.initHistory(list);
        }
    }
}
