package com.caltezo.cache;

/**
 * Tagged log lines; hands on to Logger (silent unless Logger is enabled).
 */
public class LogUtil {

    public static void logError(String tag, String msg) {
        Logger.logError(tag, msg);
    }
}
