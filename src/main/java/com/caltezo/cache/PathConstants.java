/*
 * Defines storage locations. The *_FOLDER values are paths relative to the external storage root,
 * and the *_PATH values are absolute paths under ROOT_PATH.
 */
package com.caltezo.cache;

import android.os.Environment;

/**
 * 存储路径的常量类
 */
public class PathConstants {
    public static final String APP_FOLDER = "demoapp";
    public static final String MEDIA_RECORDER_FOLDER = APP_FOLDER + "/" + "media_recorder";
    public static final String IMAGE_FOLDER = APP_FOLDER + "/" + "image";
    public static final String DOCUMENT_FOLDER = APP_FOLDER + "/" + "document";
    public static final String CACHE_FOLDER = APP_FOLDER + "/" + "cache";
    /**
     * Resolved once, when the class is first loaded. It ends with "/", so the paths below append
     * folder names without adding a separator.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/" + APP_FOLDER + "/";
    public static final String MEDIA_RECORDER_PATH = PathConstants.ROOT_PATH + "media_recorder";
    public static final String IMAGE_PATH = PathConstants.ROOT_PATH + "image";
    public static final String DOCUMENT_PATH = PathConstants.ROOT_PATH + "document";
    public static final String CACHE_PATH = PathConstants.ROOT_PATH + "cache";
    // Processed videos (compressed, watermarked, gif sources) are written to the document folder.
    public static final String VIDEO_PATH = DOCUMENT_PATH;

}
