/*
 * Runs the splash screen. subscribe creates a CompositeDisposable and starts two independent
 * tasks: a GET of the load endpoint that stores the ad URL and preloads the image into Glide, and
 * a three-second timer that calls the view's intent on the main thread. The timer does not wait
 * for the request, so the view moves on after three seconds whether or not the ad has arrived.
 * unSubscribe clears both and drops the view, and setView must come first because both callbacks
 * use it.
 */
package com.talnerix.miduoduo.main.presenters;

import com.bumptech.glide.Glide;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.main.bean.StartBean;
import com.talnerix.miduoduo.main.contract.StartContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class StartPresenter implements StartContract.Presenter {

    private CompositeDisposable mCompositeDisposable;

    private StartContract.View mView;

    @Override
    public void setView(StartContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // Clearing disposes the pending timer, so intent is not called on a view that has just
        // been dropped.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
        mView = null;
    }

    @Override
    public void subscribe() {
        // A new composite on each subscribe holds both the request and the timer.
        mCompositeDisposable = new CompositeDisposable();
        getData();
        startCountdown();
    }


    private void getData() {
        // The full ad URL is the API_HOST configuration value followed directly by the path from
        // the response, with no separator added.
        mCompositeDisposable.add(MyRestClient.Builder()
                .url("api/index/load.jhtml")
                .fromJsonObject(ResultBase.class, StartBean.class)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        ResultBase result = (ResultBase) response;
                        StartBean bean = (StartBean) result.getData();
                        // The full ad URL is saved to preferences. The image is also preloaded at
                        // its own size so that Glide caches it.
                        PreferencesUtil.putAd(RestRetrofit.getConfiguration(ConfigKeys.API_HOST)+bean.getPath());
                        // preload the ad image into Glide's cache
                        Glide.with(mView.getContext())
                                .load(RestRetrofit.getConfiguration(ConfigKeys.API_HOST)+bean.getPath())
                                .preload();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {

                    }
                })
                .build()
                .get());
    }

    private void startCountdown() {
        // One value is emitted, held for three seconds and delivered on the Android main thread,
        // where mView.intent runs.
        mCompositeDisposable.add(Observable.just("delay")
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.intent();
                    }
                }));
    }

}
