/*
 * Keeps one lazily created shared instance that formats server timestamps by their age against the
 * device clock. buildTimeString tries the buckets from newest to oldest and returns the first that
 * matches. When parsing fails it falls back to the raw text, or to an empty string for null.
 */
package com.sec.health.health.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's times ("yyyy-MM-dd HH:mm:ss") into what a list shows: 刚刚, N分钟前, N小时前,
 * 昨天 HH:mm, MM-dd HH:mm this year, else yyyy-MM-dd.
 */
public class StatusTimeUtils {

    private static StatusTimeUtils instance;

    public static synchronized StatusTimeUtils instance(Context context) {
        if (instance == null) {
            instance = new StatusTimeUtils();
        }
        return instance;
    }

    public String buildTimeString(String time) {
        Date date;
        try {
            // SimpleDateFormat is not thread-safe, so a new one per call keeps concurrent callers
            // apart. parse reads a leading date and ignores any trailing characters.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return StringUtils.nullToString(time);
        }
        // Whole minutes, truncated. A time in the future gives zero or a negative count and lands
        // in 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / DateUtils.MINUTE_IN_MILLIS;
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60 && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return minutes / 60 + "小时前";
        } else if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
