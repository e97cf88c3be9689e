/*
 * Builds one RestService for the whole process from the API host, timeout and interceptor settings
 * held by RestRetrofit. It uses the holder idiom: the service is created on the first
 * getInstance() call and reused afterwards. Responses are kept as plain strings by the scalars
 * converter and returned through RxJava2 types.
 */
package com.garrato.core.net;

import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络配置类
 */
public class RestCreator {
    private final RestService mRestService;

    private RestCreator() {
        String url = RestRetrofit.getConfiguration(ConfigKeys.API_HOST);
        // Used in seconds for the connect timeout only; the read timeout is a fixed 60 seconds.
        int timeout = RestRetrofit.getConfiguration(ConfigKeys.TIME_OUT);
        ArrayList<Interceptor> interceptors = RestRetrofit.getConfiguration(ConfigKeys.INTERCEPTORS);

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors are added in list order, and OkHttp applies them in that order.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        //设置连接和读取超时时间
        OkHttpClient client = builder.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                //将返回结果初步转化为字符串
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mRestService = retrofit.create(RestService.class);
    }

    /**
     * The JVM initializes Holder, and so runs the RestCreator constructor, once on the first
     * getInstance() call. Class loading makes that initialization thread-safe.
     */
    private static final class Holder {
        private static RestCreator INSTANCE = new RestCreator();
    }

    public static RestCreator getInstance() {
        return Holder.INSTANCE;
    }

    public RestService getService() {
        return mRestService;
    }
}
