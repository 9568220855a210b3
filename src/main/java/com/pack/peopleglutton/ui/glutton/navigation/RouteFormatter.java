/*
 * Turns a route's seconds and meters into short Chinese strings, picking the largest unit that
 * fits.
 */
package com.pack.peopleglutton.ui.glutton.navigation;

/**
 * Human-readable route durations and distances.
 */
public class RouteFormatter {

    /**
     * 3725 gives "1小时2分钟", 300 gives "5分钟", 40 gives "40秒".
     */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            int hours = seconds / 3600;
            // Leftover seconds are dropped: 3659 gives "1小时", and 119 in the next branch gives
            // "1分钟".
            int minutes = (seconds % 3600) / 60;
            return minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
        }
        if (seconds >= 60) {
            return (seconds / 60) + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * 1500 gives "1.5公里", 800 gives "800米".
     */
    public static String formatDistance(int meters) {
        if (meters >= 1000) {
            // One decimal, rounded: 1049 gives "1.0公里"; Locale.CHINA keeps the decimal separator a
            // dot.
            return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000f);
        }
        return meters + "米";
    }
}
