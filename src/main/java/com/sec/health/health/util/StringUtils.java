package com.sec.health.health.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToString(String s) {
        return s == null ? "" : s;
    }
}
