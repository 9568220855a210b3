package com.caltezo.cache;

import android.app.Activity;

/**
 * Activity helpers; hideSoftInput hands on to KeyboardUtils.
 */
public class ActivityUtils {

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
