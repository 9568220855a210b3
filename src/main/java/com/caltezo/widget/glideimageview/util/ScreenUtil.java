package com.caltezo.widget.glideimageview.util;

import android.content.Context;

/**
 * Screen size and unit conversion.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
