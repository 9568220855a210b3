package com.caltezo.utils;

/**
 * Lenient int parsing.
 */
public class ParseUtil {

    /**
     * The whole number in text (surrounding blanks allowed; "12.7" gives 12), 0 when text is null
     * or not a number.
     */
    public static int toInt(String text) {
        if (text == null) return 0;
        String trimmed = text.trim();
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(trimmed);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Same as toInt. */
    public static int parseInt(String text) {
        return toInt(text);
    }
}
