/*
 * Operations a presenter may call back on its view: context, messages, closing the page, and the
 * parent fragment.
 */
package com.garrato.core.base.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

public interface BaseView {

    Context getContext();

    void toast(Object msg);

    void pop();

    Fragment getParentFragment();

}
