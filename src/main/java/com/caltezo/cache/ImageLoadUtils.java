package com.caltezo.cache;

import android.content.Context;
import android.widget.ImageView;

/**
 * The rounded-corner image loader under the name the coupon list uses.
 */
public class ImageLoadUtils {

    public static void loadRoundedCornersUrl(Context context, String url, ImageView imageView) {
        ImageLoader2.loadRoundedCornersUrl(context, url, imageView);
    }
}
