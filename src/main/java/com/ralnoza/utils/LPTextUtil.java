package com.ralnoza.utils;

/**
 * 文本工具
 */
public class LPTextUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null or an empty array.
     */
    public static boolean isEmpty(Object[] objs) {
        return objs == null || objs.length == 0;
    }
}
