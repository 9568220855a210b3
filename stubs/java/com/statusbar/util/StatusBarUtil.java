// Stand-in for a renamed status-bar helper (com.statusbar.util): the status bar's height.
package com.statusbar.util;

import android.app.Activity;

public class StatusBarUtil {

    /** Height of the status bar in pixels, from the framework's status_bar_height dimension. */
    public static int getStatusBarHeight(Activity activity) {
        return com.statusbar.core.StatusBarUtil.getStatusBarHeight(activity);
    }
}
