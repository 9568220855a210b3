package com.caltezo.cache;

import android.content.Context;

/**
 * dp to pixel conversion with the display's density.
 */
public class DimenUtil {

    /** Rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Same as dp2px. */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
