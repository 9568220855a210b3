package com.caltezo.cache;

import java.util.regex.Pattern;

/**
 * Checks on phone numbers, and the paging check of list screens.
 */
public class RegexUtils {

    /** Mainland mobile number: 11 digits starting with 1[3-9]. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Fixed-line number: optional area code 0xx(x) with optional "-", then 7-8 digits, optional "-extension". */
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isTelephoneNumber(String text) {
        return text != null && TELEPHONE.matcher(text.trim()).matches();
    }

    /** A page that came back full may be followed by another one. */
    public static boolean hasMorePages(int count, int pageSize) {
        return count >= pageSize;
    }
}
