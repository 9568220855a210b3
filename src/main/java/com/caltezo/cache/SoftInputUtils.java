package com.caltezo.cache;

import android.app.Activity;

/**
 * Soft keyboard helper under another name; see KeyboardUtils.
 */
public class SoftInputUtils {

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
