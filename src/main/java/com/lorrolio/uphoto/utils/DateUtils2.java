package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date General Format Converter
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

    public static boolean isOlderThanThreeDays(long time) {
        // 259,200,000 ms = 3 × 24 × 60 × 60 × 1000. Exactly three days old still returns false.
        return time + 259200000L < System.currentTimeMillis();
    }
    public static void printDateSamples(String[] args) throws ParseException {
        long time = System.currentTimeMillis(); // 当前时间的时间戳（毫秒）
        System.out.println(time);
        
        String formattedTime = formatSlashDate(time);
        System.out.println(formattedTime);
        
        long parsedTime = new SimpleDateFormat("yyyy/MM/dd").parse(formattedTime).getTime();
        System.out.println(parsedTime);
    }

    /**
     * Formatting time stamp as yyyy/MM/dd
     *
     * @param timestamp time stamp
     * @return format string yyyy/MM/dd
     */
    public static String formatSlashDate(long timestamp) {
        // A new SimpleDateFormat is created per call because instances are not thread-safe. It
        // uses the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(timestamp);
    }

    /**
     * Formatting time stamp as yyyy-MM-dd HH:mm
     *
     * @param timestamp time stamp
     * @return format string yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(timestamp);
    }

    /**
     * 将时间戳格式化为 yyyy.MM.dd 格式的日期字符串
     *
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    public static String formatDotDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(timestamp);
    }
    /**
     * Uses the same pattern as formatDotDate, so both give the same output.
     */
    public static String timeToFormat2(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(timestamp);
    }

    /**
     * string yyyy-MM-dd HH:mm:ss time to stamp time
     *
     * @param timestamp time string
     * @return time stamp
     */
    public static long parseDateTime(String timestamp) throws ParseException {
        // The input must include seconds, or parse throws ParseException. Text after the match is
        // ignored, and the default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(timestamp);
        return date.getTime();
    }
}
