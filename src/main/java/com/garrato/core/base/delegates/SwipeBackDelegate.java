package com.garrato.core.base.delegates;

import android.view.View;

/**
 * Delegate that wraps the inflated layout with attachToSwipeBack, so the page can be swiped to
 * close.
 */
public abstract class SwipeBackDelegate extends BaseDelegate {

    @Override
    public View convertRootView(View rootView) {
        // 根布局套一层侧滑关闭页面Layout
        return attachToSwipeBack(rootView);
    }
}
