package com.caltezo.cache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts and millisecond times, in the device's time zone. Unparseable text gives 0 millis.
 */
public class DateUtils {

    /** Default date pattern (the app's data_format string has the same value). */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /** Pattern of the time-of-day texts built by the time pickers, e.g. "9 : 30". */
    public static final String TIME_PATTERN = "HH : mm";

    private static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        return INSTANCE;
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** formatDate with DATE_PATTERN. */
    public static String formatDate(long millis) {
        return formatDate(millis, DATE_PATTERN);
    }

    /** Same as formatDate(millis, pattern). */
    public static String formatTime(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /** Same as formatDate(millis, pattern). */
    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /** formatDate with DATE_PATTERN. */
    public static String millisToDateString(long millis) {
        return formatDate(millis, DATE_PATTERN);
    }

    /** Millis of date read with pattern, 0 when it does not parse. */
    public static long toMillis(String date, String pattern) {
        if (date == null || pattern == null) return 0;
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Same as toMillis(date, pattern). */
    public static long stringToMillis(String date, String pattern) {
        return toMillis(date, pattern);
    }

    /** Millis of a time of day such as "9 : 30" (TIME_PATTERN) on 1970-01-01, 0 when it does not parse. */
    public long toMillis(String time) {
        return toMillis(time, TIME_PATTERN);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as a relative text: "刚刚" under a minute, "N分钟前", "N小时前", "N天前" up
     * to 30 days, else the date ("yyyy-MM-dd"). Text that does not parse is returned as it is.
     */
    public static String toDisplayTime(String dateTime) {
        long millis = toMillis(dateTime, "yyyy-MM-dd HH:mm:ss");
        if (millis == 0) return dateTime;
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) return "刚刚";
        if (diff < hour) return diff / minute + "分钟前";
        if (diff < day) return diff / hour + "小时前";
        if (diff < 30 * day) return diff / day + "天前";
        return formatDate(millis, DATE_PATTERN);
    }
}
