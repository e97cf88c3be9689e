/*
 * Loads the category list for one agency type, filtered by the current venue. subscribe turns the
 * stored venue id into the venuesId field, with -1 becoming an empty string, listens on the bus
 * for CODE_CHANGE_VENUES to overwrite that field and reload, then loads once. getData sends the
 * type and venuesId and passes the returned list straight to the view; a failure only shows a
 * toast.
 */
package com.talnerix.miduoduo.mall.presenter;

import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.common.net.MyRestClient;
import com.talnerix.miduoduo.common.net.ResultBase;
import com.talnerix.miduoduo.common.utils.PreferencesUtil;
import com.talnerix.miduoduo.mall.bean.MallTypeBean;
import com.talnerix.miduoduo.mall.contract.TypeContract;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class TypePresenter implements TypeContract.Presenter {

    private TypeContract.View   mView;
    /**
     * Sent as agencyType with every request and fixed at construction.
     */
    private int                 type;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Venue filter as text, empty when no venue is chosen. subscribe, the bus listener and getData
     * all share it, so a venue change rewrites it before the reload reads it.
     */
    private String              venuesId;


    public TypePresenter(int type) {
        this.type = type;
    }

    @Override
    public void setView(TypeContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void subscribe() {
        // -1 means no venue; any other id becomes its decimal text, e.g. 12 becomes "12".
        int venuesId = PreferencesUtil.getVenuesId();
        if (venuesId == -1) {
            this.venuesId = "";
        } else {
            this.venuesId = venuesId + "";
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Not sticky, so only venue changes posted after subscribe are seen; the value stored
        // before that is picked up from preferences above.
        mCompositeDisposable.add(RxBus.getInstance()
                                      .toFlowable(RxCodeBean.class)
                                      .subscribe(new Consumer<RxCodeBean>() {
                                          @Override
                                          public void accept(RxCodeBean rxCodeBean) throws Exception {
                                              if (rxCodeBean.getCode() == RxCode.CODE_CHANGE_VENUES) {
                                                  // The payload is cast to VenuesBean and its id is
                                                  // mapped with the same -1 rule as the stored
                                                  // preference, then the list is reloaded.
                                                  VenuesBean venuesBean = (VenuesBean) rxCodeBean.getT();
                                                  if (venuesBean.getId() == -1) {
                                                      TypePresenter.this.venuesId = "";
                                                  } else {
                                                      TypePresenter.this.venuesId = venuesBean.getId() + "";
                                                  }
                                                  getData();
                                              }
                                          }
                                      }));
        getData();
    }

    @Override
    public void getData() {
        // No loader is shown, and an empty venuesId is still sent as changguanId.
        mCompositeDisposable.add(
                MyRestClient.Builder()
                            .url("api/index/productCategory.jhtml")
                            .params("agencyType", type)
                            .params("changguanId", venuesId)
                            .fromJsonArray(ResultBase.class, MallTypeBean.class)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(Object response) {
                                    ResultBase resultBase = (ResultBase) response;
                                    ArrayList<MallTypeBean> mallTypeBeans = (ArrayList<MallTypeBean>) resultBase.getData();
                                    mView.setData(mallTypeBeans);
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(ExceptionHandle.ResponseThrowable responseThrowable) {
                                    mView.toast(responseThrowable.message);
                                }
                            })
                            .build()
                            .get());
    }
}
