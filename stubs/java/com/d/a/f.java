// Stand-in for a renamed status-bar helper (com.d.a.f): g(activity) = the status bar's height.
package com.d.a;

import android.app.Activity;

import com.statusbar.core.StatusBarUtil;

public class f {

    /** Height of the status bar in pixels, from the framework's status_bar_height dimension. */
    public static int g(Activity activity) {
        return StatusBarUtil.getStatusBarHeight(activity);
    }
}
