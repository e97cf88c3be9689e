package com.talnerix.miduoduo.common.bean;

import android.os.Bundle;

/**
 * Payload of CODE_INTENT_TO_DELEGATE: the ARouter path of the screen to open and, if set, its
 * arguments.
 */
public class IntentDelegateBean {
    private String route;
    private Bundle bundle;

    public IntentDelegateBean(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
