package com.caltezo.res;

/**
 * Drawable resources the image loaders use; the app may point them at its own.
 */
public class DrawableResources {
    /** Default avatar, shown while an avatar loads and when it fails. */
    public static int head_default = android.R.drawable.sym_def_app_icon;
}
