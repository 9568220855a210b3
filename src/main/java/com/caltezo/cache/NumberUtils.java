package com.caltezo.cache;

/**
 * Lenient number parsing.
 */
public class NumberUtils {

    /** The number in text (surrounding blanks allowed), or 0 when text is null or not a number. */
    public static double toDouble(String text) {
        if (text == null) return 0;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Same as toDouble. */
    public static double parseDouble(String text) {
        return toDouble(text);
    }
}
