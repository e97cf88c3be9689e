/*
 * Feeds a service menu screen that has a map. On subscribe it asks the view to locate itself,
 * follows new-notice messages from the bus to set a message tag, and loads the category menu. Once
 * the view reports a position through upLoadLocation, nearby waiters and stations are fetched and
 * drawn as map markers. The disposable set is created once and reused across subscribe calls,
 * since clear leaves it usable. getData and upLoadLocation need that set, so subscribe must run
 * first. Every request failure is shown as a toast.
 */
package com.talnerix.miduoduo.service.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.service.bean.LocationBean;
import com.talnerix.miduoduo.service.bean.NewWarnBean;
import com.talnerix.miduoduo.service.bean.ServiceMenuBean;
import com.talnerix.miduoduo.service.bean.StationArray;
import com.talnerix.miduoduo.service.bean.WaiterArray;
import com.talnerix.miduoduo.service.contract.ServiceMenuContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ServiceMenuPresenter implements ServiceMenuContract.Presenter {

    private ServiceMenuContract.View mView;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void setView(ServiceMenuContract.View view) {
        this.mView = view;
    }

    @Override
    public void unSubscribe() {
        this.mView = null;
        // Clearing disposes the bus and network subscriptions while keeping the set for the next
        // subscribe.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        // Created only once; clear in unSubscribe empties the set without disposing it, so later
        // subscribes keep adding to the same instance.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // The single emitted value is ignored; the chain only serves to call location()
        // asynchronously on the main thread.
        mCompositeDisposable.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.location();
                    }
                }));
        // Uses the sticky stream for the notice tag, and the code is checked again before the
        // payload is cast to NewWarnBean; other codes are ignored.
        mCompositeDisposable.add(RxBus.getInstance().toFlowableSticky(RxCode.CODE_NOTIFY_MESSAGE_TAG, RxCodeBean.class)
                .subscribe(new Consumer<RxCodeBean>() {
                    @Override
                    public void accept(RxCodeBean rxCodeBean) throws Exception {
                        if (rxCodeBean.getCode() == RxCode.CODE_NOTIFY_MESSAGE_TAG) {
                            NewWarnBean newWarnBean = (NewWarnBean) rxCodeBean.getT();
                            // The view receives only whether a new notice exists.
                            mView.setMessageTag(newWarnBean.isHasNewNotice());
                        }
                    }
                }));

        getData();

    }

    @Override
    public void getData() {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("hskp/api/index/category.jhtml")
                .fromJsonArray(ResultBase.class, ServiceMenuBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        ArrayList<ServiceMenuBean> list = (ArrayList<ServiceMenuBean>) resultBase.getData();
                        mView.initMenu(list);
                    }
                })
                .error(new IError() {
                    // A failed menu load is reported; the view keeps whatever menu it already shows.
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        mView.toast(throwable.message);
                    }
                })
                .build()
                .get());
    }

    @Override
    public void upLoadLocation(double longitude, double latitude) {
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/location/near.jhtml")
                .params("longitude", longitude)
                .params("latitude", latitude)
                .fromJsonObject(ResultBase.class, LocationBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase resultBase = (ResultBase) response;
                        LocationBean locationBean = (LocationBean) resultBase.getData();
                        ArrayList<WaiterArray> waiterArrays = locationBean.getWaiterArray();
                        ArrayList<StationArray> stationArrays = locationBean.getStationArray();
                        // Old markers are cleared before the new sets are added, so each
                        // successful response replaces the map's markers instead of piling onto
                        // them; waiters are drawn before stations.
                        mView.clearMark();
                        mView.addMarkWaiter(waiterArrays);
                        mView.addMarkStation(stationArrays);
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
}
