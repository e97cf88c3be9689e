/*
 * Adapts the shared REST client to this app's server. It passes every constructor argument
 * straight to the base class and overrides two hooks. One rejects parsed results whose code is not
 * 1; the other reacts to response codes 401, 403 and 422 by posting an event on the bus that asks
 * the app to go to the login screen.
 */
package com.talnerix.miduoduo.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.talnerix.miduoduo.common.RxCode;
import com.garrato.core.net.ParseType;
import com.garrato.core.net.RestClient;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.IProgress;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.execption.ServerException;
import com.garrato.core.net.loader.LoaderStyle;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

public class MyRestClient extends RestClient {

    public MyRestClient(
            String url,
            Map params,
            RequestBody body,
            ISuccess success,
            IError error,
            final Class clsOuter,
            final Class clsInner,
            ParseType type,
            Integer retryTimes,
            LoaderStyle loaderStyle,
            Context context,
            ArrayList files,
            String downloadDir,
            String fileName,
            IProgress progress) {
        super(url, params, body, success, error, clsOuter,
                clsInner, type, retryTimes, loaderStyle,
                context, files, downloadDir, fileName, progress);
    }

    /**
     * Entry point for building requests; the returned builder creates MyRestClient instances, so
     * both hooks apply.
     */
    public static MyRestClientBuilder Builder() {
        return new MyRestClientBuilder();
    }

    @Override
    public Object dataFilter(Object object) {
        final ResultBase myResult = (ResultBase) object;
        // Any code other than 1 is an error: a result with code 0 and an empty message becomes a
        // ServerException carrying 0 and the fixed fallback text.
        if (myResult.getCode() != 1) {
            throw new ServerException(myResult.getCode(),
                    !TextUtils.isEmpty(myResult.getMessage()) ? myResult.getMessage() : "获取信息失败");
        }
        return object;
    }

    @Override
    public void throwableFilter(ExceptionHandle.ResponseThrowable responseThrowable) {
        // Only these three codes trigger the event; any other code leaves this hook doing nothing.
        if (responseThrowable.code == 401
                || responseThrowable.code == 403
                || responseThrowable.code == 422) {
            final RxCodeBean<String> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_LOGIN_DELAY);
            rxCodeBean.setT("/login/login");
            RxBus.getInstance().post(rxCodeBean);
        }
    }
}
