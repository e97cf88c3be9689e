/*
 * Names the available loading-dialog styles; there is one style so far.
 */
package com.garrato.core.net.loader;

/**
 * 加载弹窗的样式
 */
public enum LoaderStyle {

    BallClipRotatePulseIndicator
}
