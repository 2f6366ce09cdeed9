/*
 * Checks text against fixed mobile and email patterns; null gives false.
 */
package com.ralnoza.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class LPRegUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * The part after @ needs at least one dot followed by word characters, so a bare host name
     * fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobileVallid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
