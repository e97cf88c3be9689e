package com.talnerix.miduoduo.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion with the display density of the given context.
 */
public class PxUtil {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
