/*
 * Switches a screen among four cached delegates and runs a one-per-second countdown. setView
 * stores the view, makes a fresh four-slot cache and gives the view the delegate for the position
 * passed to the constructor; getDelegate fills that cache lazily. subscribe must run before
 * startCountdown and unSubscribe, because both use the CompositeDisposable it creates. unSubscribe
 * clears that container, which disposes of any countdown still running.
 */
package com.talnerix.miduoduo.login.presenter;

import com.talnerix.miduoduo.login.contract.LoginContract;
import com.talnerix.miduoduo.login.delegates.ChangePasswordDelegate;
import com.talnerix.miduoduo.login.delegates.DoForgetDelegate;
import com.talnerix.miduoduo.login.delegates.DoLoginDelegate;
import com.talnerix.miduoduo.login.delegates.DoRegisterDelegate;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.ISupportFragment;

public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Index, from 0 to 3, of the delegate handed to the view in setView.
     */
    private int mRootPosition;
    private ISupportFragment[] mFragments;

    public LoginPresenter(int rootPosition) {
        this.mRootPosition = rootPosition;
    }

    @Override
    public void setView(LoginContract.View view) {
        this.mView = view;
        // The cache is created here, so getDelegate must not be called before setView, and calling
        // setView again drops delegates made earlier.
        mFragments = new ISupportFragment[4];
        mView.initDelegate(getDelegate(mRootPosition));
    }

    @Override
    public void unSubscribe() {
        this.mView = null;
        this.mCompositeDisposable.clear();
    }

    @Override
    public void subscribe() {
        this.mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Creates each delegate on its first request and returns that same instance afterwards; any
     * position outside 0 to 3 yields null.
     */
    @Override
    public ISupportFragment getDelegate(int position) {
        ISupportFragment delegate = null;
        if (position == 0) {
            if (mFragments[0] == null) {
                mFragments[0] = new DoLoginDelegate();
            }
            delegate = mFragments[0];
        } else if (position == 1) {
            if (mFragments[1] == null) {
                mFragments[1] = new DoRegisterDelegate();
            }
            delegate = mFragments[1];
        } else if (position == 2) {
            if (mFragments[2] == null) {
                mFragments[2] = new DoForgetDelegate();
            }
            delegate = mFragments[2];
        } else if (position == 3) {
            if (mFragments[3] == null) {
                mFragments[3] = new ChangePasswordDelegate();
            }
            delegate = mFragments[3];
        }
        return delegate;
    }

    @Override
    public void startCountdown(final int code) {
        // Emits at once and then every second. take(61) keeps ticks 0 to 60, and the map turns
        // them into 60, 59, … 0, so tick 0 posts 60 and tick 60 posts 0.
        mCompositeDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick goes onto RxBus under the caller's code, so subscribers for
                        // that code receive the remaining seconds.
                        RxCodeBean<Long> rxCodeBean = new RxCodeBean<>(code);
                        rxCodeBean.setT(aLong);
                        RxBus.getInstance().post(rxCodeBean);
                    }
                }));
    }
}
