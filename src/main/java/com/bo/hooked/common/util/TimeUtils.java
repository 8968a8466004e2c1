/*
 * Formats, parses and compares times with SimpleDateFormat, creating a new format object for each
 * call. The same-day checks format both times as yyyy.MM.dd, either in the device zone or in UTC,
 * and compare the strings. secondsToTime splits a count of seconds into hours, minutes and
 * seconds.
 */
package com.bo.hooked.common.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import time.format.TimeParts;

/**
 * 时间相关的小工具
 */
public class TimeUtils {

    public static TimeParts secondsToTime(int seconds) {
        // Zero and negative counts give a TimeParts made by its no-argument constructor.
        if (seconds <= 0) {
            return new TimeParts();
        }

        int h, m, s;
        // Hours aren't capped at 24: 3725 gives h = 1, m = 125 / 60 = 2, s = 125 % 60 = 5, and
        // 90000 gives 25 hours.
        h = seconds / 60 / 60;
        m = seconds % (60 * 60) / 60;
        s = seconds % (60 * 60) % 60;
        return new TimeParts(h, m, s);
    }

    public static String formatDate(Date date, String formatPattern) {
        if (date == null || TextUtils.isEmpty(formatPattern)) {
            return "";
        }
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat(formatPattern).format(date.getTime());
    }

    /**
     * 只比较两个描述的年月日是否相同，而不关心其小时、分钟、秒等时间信息
     *
     * @param millis1 时间1
     * @param millis2 时间2
     * @return true表示相同
     */
    public static boolean isSameDay(long millis1, long millis2) {
        // Uses the local zone, so two instants on the same UTC day can still compare as different
        // days near midnight.
        String day1 = formatLocalTime(millis1, "yyyy.MM.dd");
        String day2 = formatLocalTime(millis2, "yyyy.MM.dd");
        return TextUtils.equals(day1, day2);
    }

    /**
     * 只比较两个描述的年月日是否相同，而不关心其小时、分钟、秒等时间信息（按UTC时间）
     *
     * @param millis1 时间1
     * @param millis2 时间2
     * @return true表示相同
     */
    public static boolean isSameDayUtc(long millis1, long millis2) {
        String day1 = formatUtcTime(millis1, "yyyy.MM.dd");
        String day2 = formatUtcTime(millis2, "yyyy.MM.dd");
        return TextUtils.equals(day1, day2);
    }


    public static Date parseDate(String dateStr, String formatStr) {
        Date date = null;
        DateFormat simpleDateFormat = new SimpleDateFormat(formatStr);

        try {
            // A string that doesn't match the pattern gives null after the stack trace is printed;
            // parseTimeMillis turns that into -1.
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long parseTimeMillis(String dateStr, String formatStr) {
        Date date = parseDate(dateStr, formatStr);
        return date == null ? -1L : date.getTime();
    }

    public static String formatUtcTime(long time, String formatDate) {
        if (TextUtils.isEmpty(formatDate)) {
            // An empty pattern falls back to full date and time; e.g. 0 formats as "1970-01-01
            // 00:00:00" in UTC.
            formatDate = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = new Date(time);
        DateFormat sdf = new SimpleDateFormat(formatDate);
        //日期的获取采用UTC时间
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    public static String formatLocalTime(long time, String formatDate) {
        if (TextUtils.isEmpty(formatDate)) {
            formatDate = "yyyy-MM-dd HH:mm:ss";
        }
        // The long is boxed to a Number, which DateFormat.format treats as epoch milliseconds in
        // the device zone.
        return new SimpleDateFormat(formatDate).format(time);
    }
}
