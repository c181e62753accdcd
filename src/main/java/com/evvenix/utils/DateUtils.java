/*
 * Formats timestamps for display. Private toMillis decides whether a value is in seconds or
 * milliseconds, and private format builds a formatter for each call, so every public method
 * accepts both units. busConvertTime picks a relative or absolute wording based on how far the
 * time lies from now.
 */
package com.evvenix.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具。接口返回的时间多为秒级时间戳，本地时间为毫秒，
 * 接收时间戳的方法两者都接受(小于 10^11 按秒处理)。
 */
public class DateUtils {

    private static final long SECOND_MILLIS_LIMIT = 100000000000L;

    private static long toMillis(long time) {
        // Values below 10^11 are treated as seconds. Example: 1,500,000,000 becomes
        // 1,500,000,000,000 ms, while a millisecond value already has at least 12 digits and is
        // kept as it is.
        return time < SECOND_MILLIS_LIMIT ? time * 1000 : time;
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat on each call means no formatter instance is shared between
        // threads. Formatting uses the default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    /**
     * 秒数转为 "mm:ss"，满一小时为 "HH:mm:ss"
     */
    public static String convertTimeBySecond(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives hour 1, minute 2, second 5, shown as "01:02:05". 125 seconds
        // gives "02:05", and negative input shows as "00:00".
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * "HH:mm"
     */
    public static String getStandardTimeWithHour(long time) {
        return format("HH:mm", time);
    }

    /**
     * "yyyy.MM.dd"
     */
    public static String getStandardDate2(long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * "yyyy年MM月dd日"
     */
    public static String transForDateInChinese(long time) {
        return format("yyyy年MM月dd日", time);
    }

    /**
     * "yyyy-MM-dd"
     */
    public static String translateDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 当前时间(毫秒)
     */
    public static long getUTCTime() {
        return System.currentTimeMillis();
    }

    /**
     * 动态/评论时间：刚刚、x分钟前、x小时前、昨天 HH:mm、今年内 MM-dd，更早 yyyy-MM-dd
     */
    public static String busConvertTime(long time) {
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future makes diff negative, so it also shows as "刚刚".
        if (diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        boolean sameYear = today.get(Calendar.YEAR) == target.get(Calendar.YEAR);
        // Day-of-year difference, used only when the years match. Times from an earlier year skip
        // the relative forms and get the full date.
        int dayDiff = today.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            return diff / (60 * 60 * 1000) + "小时前";
        }
        // Example: a time 20 hours ago that falls on yesterday's date shows as "昨天 HH:mm". One 5
        // hours ago on today's date shows as "5小时前".
        if (sameYear && dayDiff == 1) {
            return "昨天 " + format("HH:mm", millis);
        }
        if (sameYear) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    public static String busConvertTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Surrounding spaces are trimmed before parsing. Text that is not a number is returned
            // unchanged rather than formatted.
            return busConvertTime(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
