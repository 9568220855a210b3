package com.caltezo.cache;

/**
 * Error log lines; hands on to Logger (silent unless Logger is enabled).
 */
public class ErrorLog {

    public static void logWarning(String msg) {
        Logger.logWarning(msg);
    }

    public static void logError(String msg) {
        Logger.logError(msg);
    }
}
