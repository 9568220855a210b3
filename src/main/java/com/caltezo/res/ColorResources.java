package com.caltezo.res;

/**
 * Colour resources the image loaders use; the app may point them at its own.
 */
public class ColorResources {
    /** Shown while an image loads and when it fails. */
    public static int placeholder_color = android.R.color.darker_gray;
}
