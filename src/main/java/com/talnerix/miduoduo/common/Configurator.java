package com.talnerix.miduoduo.common;

import java.util.HashMap;

/**
 * Values the app receives at run time, kept for the whole process. Key 0 holds the
 * customer-service phone; it reads null until putServicePhone has run.
 */
public class Configurator {
    private static final int SERVICE_PHONE = 0;

    private final HashMap<Object, Object> mConfigs = new HashMap<>();

    public static Configurator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final Configurator INSTANCE = new Configurator();
    }

    public void putServicePhone(String phone) {
        mConfigs.put(SERVICE_PHONE, phone);
    }

    public Object getConfiguration(Object key) {
        return mConfigs.get(key);
    }
}
