package com.sec.health.health.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToString(String s) {
        return s == null ? "" : s;
    }

    /** 无 for an empty or missing value. */
    public static String nullToWu(String s) {
        return isEmpty(s) ? "无" : s;
    }

    /** The server's sex code as shown: "1" 男, "2" 女. */
    public static String strToGendar(String sex) {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "未知";
    }
}
