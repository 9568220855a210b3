package com.caltezo.cache;

import android.content.Context;

import java.io.File;

/**
 * Cache folders; hands on to FileUtils.
 */
public class CacheDirUtils {

    /** The app's cache folder on external storage (null when that storage is not available). */
    public static File getExternalCacheDir(Context context) {
        return FileUtils.getExternalCacheDirectory(context);
    }
}
