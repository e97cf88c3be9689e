/*
 * Reads the screen width and height in pixels from the application context held by RestRetrofit,
 * which must be set up first.
 */
package com.garrato.core.net.utils;

import android.util.DisplayMetrics;

import com.garrato.core.net.config.RestRetrofit;

/**
 * 屏幕尺寸（像素）
 */
public class DimenUtil {

    public static int getScreenWidth() {
        final DisplayMetrics dm = RestRetrofit.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        final DisplayMetrics dm = RestRetrofit.getApplicationContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
