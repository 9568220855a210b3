package com.caltezo.cache;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File names, sizes and media dimensions. Size maps hold "width" and "height" and are empty when
 * the file cannot be read.
 */
public class FileUtils2 {

    /** The extension without the dot ("mp4"), "" when there is none; a URL's query is ignored. */
    public static String getFileExtension(String path) {
        if (path == null) return "";
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        String name = slash < 0 ? path : path.substring(slash + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Same as getFileExtension. */
    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    /** Same as getFileExtension. */
    public static String getFileSuffix(String url) {
        return getFileExtension(url);
    }

    /**
     * The file a picked item names, as FileEntity.save_name holds it until upload: a file-system path ("file://"
     * dropped), which the release screens show, watermark and upload from.
     */
    public static String getFileName(String path) {
        if (path == null) return "";
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    /** The local path a picked file is kept under until upload; watermarking and the upload read it from there. */
    public static String getSaveName(String path) {
        return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    /** Same as getSaveName. */
    public static String getFilePath(String path) {
        return getSaveName(path);
    }

    /** Rotation of a video in degrees (0, 90, 180, 270), 0 when unknown. */
    public static int getVideoRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            releaseQuietly(retriever);
        }
    }

    /** Frame size of a video as stored (rotation not applied). */
    public static Map<String, Integer> getVideoSize(String path) {
        Map<String, Integer> size = new HashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                size.put("width", Integer.parseInt(width));
                size.put("height", Integer.parseInt(height));
            }
        } catch (RuntimeException e) {
            size.clear();
        } finally {
            releaseQuietly(retriever);
        }
        return size;
    }

    /** Same as getVideoSize (the media passed here are videos). */
    public static Map<String, Integer> getMediaSize(String path) {
        return getVideoSize(path);
    }

    /** Size of an image file, read from its header only. */
    public static Map<String, Integer> getImageSize(String path) {
        Map<String, Integer> size = new HashMap<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            size.put("width", options.outWidth);
            size.put("height", options.outHeight);
        }
        return size;
    }

    /** Total bytes of the files under dir (0 when it is null or missing). */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /** "512B", "2.00KB", "1.50MB", "1.00GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return String.format(Locale.US, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
