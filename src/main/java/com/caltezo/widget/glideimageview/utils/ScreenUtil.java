package com.caltezo.widget.glideimageview.utils;

import android.content.Context;

/**
 * Same helper under the package name some callers import.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return com.caltezo.widget.glideimageview.util.ScreenUtil.getScreenWidth(context);
    }
}
