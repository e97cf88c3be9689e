package com.talnerix.miduoduo.common.utils;

/**
 * Linear interpolation for animations driven by a fraction.
 */
public class EvaluateUtil {

    /**
     * Returns start at fraction 0 and end at fraction 1, e.g. (0.25, 1, 0) gives 0.75.
     */
    public static float evaluateFloat(float fraction, float start, float end) {
        return start + fraction * (end - start);
    }
}
