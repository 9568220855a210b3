// Stand-in for the youth banner 1.x image loader (com.youth.banner.loader): the hook a banner calls to draw one
// banner item into its view.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);
}
