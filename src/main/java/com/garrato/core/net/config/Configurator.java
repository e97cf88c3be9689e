/*
 * Holds network settings in one process-wide map, filled through chained with* calls and sealed by
 * configure(). getConfiguration throws until configure() has set CONFIG_READY, so every with* call
 * must come before the first read. Interceptors build up in one list stored under INTERCEPTORS.
 */
package com.garrato.core.net.config;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public class Configurator {

    private final HashMap<Object,Object> mConfigs = new HashMap<>();
    private final ArrayList<Interceptor> mInterceptors = new ArrayList<>();

    private Configurator() {

        // Defaults are a timeout of 15 and not ready, so reads fail until configure() runs.
        mConfigs.put(ConfigKeys.TIME_OUT,15);
        mConfigs.put(ConfigKeys.CONFIG_READY,false);
    }

    static Configurator getInstance(){

        return Holder.INSTANCE;
    }

    final HashMap<Object,Object> getConfigs(){

        return mConfigs;
    }

    public final void configure(){

        mConfigs.put(ConfigKeys.CONFIG_READY,true);
    }

    public final Configurator withApiHost(String host){

        mConfigs.put(ConfigKeys.API_HOST,host);

        return this;
    }

    public final Configurator withTimeOut(int second) {

        mConfigs.put(ConfigKeys.TIME_OUT,second);
        return this;
    }

    public final Configurator withInterceptor(Interceptor interceptor){

        mInterceptors.add(interceptor);
        // The same list object is stored each time, so calls append rather than replace: two
        // withInterceptor calls leave two entries.
        mConfigs.put(ConfigKeys.INTERCEPTORS,mInterceptors);

        return this;
    }

    public final Configurator withInterceptors(ArrayList<Interceptor> interceptors){

        mInterceptors.addAll(interceptors);
        mConfigs.put(ConfigKeys.INTERCEPTORS,mInterceptors);

        return this;
    }

    private void checkConfiguration(){

        final boolean isReady = (boolean) mConfigs.get(ConfigKeys.CONFIG_READY);
        if (!isReady){

            throw new RuntimeException("Configuration is not ready,call configure");
        }
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key){

        checkConfiguration();
        // The cast is unchecked, so a wrong T surfaces only as a ClassCastException where the
        // caller uses the value.
        return (T) mConfigs.get(key);
    }

    private static class Holder{

        /**
         * Created on the first getInstance call, through the holder class's lazy loading.
         */
        private static Configurator INSTANCE = new Configurator();
    }
}
