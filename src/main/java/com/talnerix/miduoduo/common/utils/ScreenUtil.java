package com.talnerix.miduoduo.common.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity window while a popup is shown, and restores it.
 */
public class ScreenUtil {

    public static void lightOff(Activity activity) {
        setAlpha(activity, 0.5f);
    }

    public static void lightOn(Activity activity) {
        setAlpha(activity, 1.0f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
