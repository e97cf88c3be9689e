package com.garrato.core.base.delegates;

import android.view.View;

/**
 * Delegate that returns the inflated layout unchanged, with no swipe-back wrapper.
 */
public abstract class SupportDelegate extends BaseDelegate {

    @Override
    public View convertRootView(View rootView) {
        // 直接返回根布局即可,不做任何转换
        return rootView;
    }
}
