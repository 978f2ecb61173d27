package com.sec.health.health.util;

import java.util.regex.Pattern;

public class RegularExpressionUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
