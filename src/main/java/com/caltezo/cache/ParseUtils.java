package com.caltezo.cache;

/**
 * Lenient number parsing; hands on to NumberUtils.
 */
public class ParseUtils {

    /** The number in text, or 0 when text is null or not a number. */
    public static double parseDouble(String text) {
        return NumberUtils.toDouble(text);
    }
}
