package com.pack.peopleglutton.utils;

import android.content.Context;

import com.caltezo.cache.FileUtils;

import java.io.File;

/**
 * Empties the app's cache directories.
 */
public class CacheCleaner {

    /**
     * Deletes the files in the internal cache directory (/data/data/&lt;package&gt;/cache).
     */
    public static void clearInternalCache(Context context) {
        clearDirectory(context.getCacheDir());
    }

    public static void clearDirectory(File dir) {
        FileUtils.clearDirectory(dir);
    }
}
