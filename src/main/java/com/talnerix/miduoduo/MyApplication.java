package com.talnerix.miduoduo;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrato.core.net.config.RestRetrofit;
import com.talnerix.miduoduo.common.net.UrlAddress;

/**
 * 配置网络（必须最先执行）并初始化路由
 */
public class MyApplication extends Application {

    /**
     * System property that points the app at another API host (runs and tests set it to the local server).
     */
    public static final String API_HOST_PROPERTY = "miduoduo.apiHost";

    @Override
    public void onCreate() {
        super.onCreate();
        RestRetrofit.init(this)
                .withApiHost(System.getProperty(API_HOST_PROPERTY, UrlAddress.URL_HOST))
                .configure();
        ARouter.init(this);
    }
}
