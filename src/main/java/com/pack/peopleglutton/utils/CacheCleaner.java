package com.pack.peopleglutton.utils;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache directories.
 */
public class CacheCleaner {

    /**
     * Empties the internal cache directory (/data/data/&lt;package&gt;/cache), sub-folders included.
     */
    public static void clearInternalCache(Context context) {
        clearDirectory(context.getCacheDir());
    }

    /**
     * Deletes everything inside dir, sub-folders included; dir itself stays.
     */
    public static void clearDirectory(File dir) {
        File[] entries = dir == null ? null : dir.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            if (entry.isDirectory()) {
                clearDirectory(entry);
            }
            entry.delete();
        }
    }
}
