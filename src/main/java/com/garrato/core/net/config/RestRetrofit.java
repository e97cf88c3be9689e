package com.garrato.core.net.config;

import android.content.Context;

/**
 * 网络配置入口：RestRetrofit.init(context).withApiHost(host).configure()
 */
public final class RestRetrofit {

    /**
     * Stores the application context and returns the Configurator for the remaining settings.
     */
    public static Configurator init(Context context) {
        Configurator.getInstance().getConfigs()
                .put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return Configurator.getInstance();
    }

    /**
     * Throws until configure() was called; an absent key gives null.
     */
    public static <T> T getConfiguration(Object key) {
        return Configurator.getInstance().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }
}
