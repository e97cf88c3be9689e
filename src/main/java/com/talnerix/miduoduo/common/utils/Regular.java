package com.talnerix.miduoduo.common.utils;

import java.util.regex.Pattern;

/**
 * Format checks of user input.
 */
public class Regular {
    // Mainland mobile number: 11 digits, "1" then 3-9.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }
}
