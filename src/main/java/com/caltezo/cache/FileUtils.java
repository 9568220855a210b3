/*
 * Static helpers for files in app-specific external directories and on shared external storage.
 * They resolve and create directories, create, copy and delete files, write and read text files in
 * a fixed folder, and clear or filter directory contents. They also read file extensions, image
 * and video dimensions and folder sizes, and format byte counts. Copy results are shown as Toasts,
 * and text reads and writes report through ResultCallback. deleteRecursively and writeTextToFile
 * do their work off the calling thread. The media folder paths come from PathConstants, and
 * MediaScanner is notified after filtered deletions.
 */
package com.caltezo.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileUtils {
    public FileUtils() {
    }

    /**
     * Returns the external files directory when useEternalStorage is true and the external cache
     * directory when it is false. A non-empty dirName selects a subfolder, which is created if
     * missing.
     */
    public static File getAppDir(Context ctx, String dirName, boolean useEternalStorage) {
        File fileDir = useEternalStorage ? getExternalFilesDirectory(ctx) : getExternalCacheDirectory(ctx);
        if (dirName != null && !"".equals(dirName)) {
            File subDir = new File(fileDir + "/" + dirName);
            // The result of mkdirs is not checked, so the subfolder is returned even if it could
            // not be created.
            subDir.mkdirs();
            fileDir = subDir;
        }

        return fileDir;
    }

    public static File getDirectory(Context ctx, String dirName, boolean cacheFile) {
        // The flag is inverted before delegating: cacheFile true selects the cache directory.
        return getAppDir(ctx, dirName, !cacheFile);
    }

    public static File getExternalFilesDirectory(Context ctx) {
        return ctx.getExternalFilesDir((String) null);
    }

    public static File getExternalCacheDirectory(Context ctx) {
        return ctx.getExternalCacheDir();
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static Boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning storage is readable and
        // writable.
        return Boolean.valueOf(Environment.getExternalStorageState().equals("mounted"));
    }

    /**
     * Any existing file is deleted first, so the returned file is always new and empty.
     * createNewFile throws if the parent folder does not exist.
     */
    public static File createFile(String fileName) throws Exception {
        File file = new File(getExternalStorageDirectory() + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }

        file.createNewFile();
        return file;
    }

    public static File createDirectory(String dirName) {
        File dir = new File(getExternalStorageDirectory() + "/" + dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Creates the media folders that the recording, image and video steps write into.
     */
    public static void initCacheDirs(Context context) {
        // The context is not used. mkdirs creates missing parent folders and leaves existing
        // folders untouched.
        for (String path : new String[]{PathConstants.MEDIA_RECORDER_PATH, PathConstants.IMAGE_PATH,
                PathConstants.DOCUMENT_PATH, PathConstants.CACHE_PATH}) {
            new File(path).mkdirs();
        }
    }

    public static boolean fileExists(String filePath) {
        // The name is resolved inside the fixed text folder through getWeikeFile, not as an
        // absolute path. pathExists handles absolute paths.
        File file = getWeikeFile(filePath);
        return file.exists();
    }

    public static boolean pathExists(String path) {
        try {
            // Exceptions such as a null path end up as false.
            return (new File(path)).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean fileExistsIn(Context ctx, String fileName, String dirName, boolean cacheFile) {
        File dir = getDirectory(ctx, dirName, cacheFile);
        File file = new File(dir + "/" + fileName);
        return file.exists();
    }

    public static long getAvailableStorage() {
        StatFs fs = new StatFs(getExternalStorageDirectory().getPath());
        // Block size and block count are widened to long before multiplying. For example, 4096 ×
        // 1,000,000 = 4,096,000,000, which would overflow an int.
        long blockSize = (long) fs.getBlockSize();
        long availableBlocks = (long) fs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns at once and deletes on a new thread, so the caller cannot tell when deletion
     * finishes. Plain files are deleted directly, subfolders through deleteTree, and then the
     * folder itself.
     */
    public static void deleteRecursively(final File dir) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if (dir.exists()) {
                    File[] e;
                    int i;
                    if (dir.isDirectory()) {
                        e = dir.listFiles();
                        for (i = 0; i < e.length; ++i) {
                            if (e[i].isFile()) {
                                e[i].delete();
                            } else {
                                deleteTree(e[i]);
                            }
                        }
                        dir.delete();
                    } else {
                        dir.delete();
                    }
                }

            }
        })).start();
    }

    public static void copyFileToDir(Context context, String filePath, String fileName) {
        // Copies into the shared image folder from PathConstants, keeping the given target name.
        copyFile(context, filePath, PathConstants.IMAGE_PATH, fileName);
    }

    /**
     * Shows a Toast for a missing source, for success and for failure. Toasts need a thread with a
     * Looper, which is normally the main thread.
     */
    public static void copyFile(Context context, String filePath, String path, String fileName) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File ex = new File(filePath);
            if (!ex.exists()) {
                // 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(context, "选择的文件不存在", 0).show();
                return;
            }

            fis = new FileInputStream(filePath);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String newFilePath = dir.getAbsolutePath() + "/" + fileName;
            File newFile = new File(newFilePath);
            // The existing target is deleted and recreated, so the append-mode stream opened below
            // starts from an empty file instead of adding to old contents.
            if (newFile.exists()) {
                newFile.delete();
            }

            newFile.createNewFile();
            fos = new FileOutputStream(newFile, true);
            // Copies in 400,000-byte chunks until read returns 0 or -1.
            byte[] buffer = new byte[400000];

            int len1;
            while ((len1 = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }

            // The streams are closed before the success Toast. The finally block covers the
            // exception path, and closing an already closed file stream again does nothing.
            fos.close();
            fis.close();
            Toast.makeText(context, "保存成功", 0).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", 0).show();
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }

    }

    public static void clearFilesDir(Context context) {
        File dir = context.getFilesDir();
        clearDirectory(dir);
    }

    public static void clearExternalCache(Context context) {
        // Nothing is cleared when external storage is not mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File dir = context.getExternalCacheDir();
            clearDirectory(dir);
        }
    }

    /**
     * Deletes only the direct children. File.delete fails on a non-empty subfolder, so nested
     * content survives. Errors are printed, not thrown.
     */
    public static void clearDirectory(File dir) {
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] e = dir.listFiles();
                File[] files = e;
                int count = e.length;
                for (int index = 0; index < count; ++index) {
                    File f = files[index];
                    f.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void deleteFilesContaining(File dir, String filePart) {
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] e = dir.listFiles();
                File[] files = e;
                int count = e.length;
                for (int index = 0; index < count; ++index) {
                    File f = files[index];
                    // The match is made on the whole absolute path, not just the file name. If
                    // filePart also appears in dir's own path, for example "logo" in "/x/logo/",
                    // every file in dir is deleted.
                    if (f.getAbsolutePath().contains(filePart)) {
                        f.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void deleteFilesContainingAndScan(Context context, File dir, String filePart) {
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] e = dir.listFiles();
                File[] files = e;
                int count = e.length;
                for (int index = 0; index < count; ++index) {
                    File f = files[index];
                    if (f.getAbsolutePath().contains(filePart)) {
                        f.delete();
                        // Scanning the deleted path lets the media index drop its entry for that
                        // file.
                        MediaScanner.scanFile(f.getAbsolutePath(), context);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The write runs in an AsyncTask background step, and onPostExecute delivers the result to the
     * callback on the main thread. On success the callback gets a fixed message, not the content.
     */
    public static void writeTextToFile(final String fileName, final String content, final ResultCallback callback) {
        (new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String filePath = "/epweike/weike/" + fileName;
                String path = FileUtils.getExternalStorageDirectory() + filePath;
                FileOutputStream out = null;

                try {
                    File e = new File(path);
                    if (!e.exists()) {
                        // mkdirs on the full path creates all parent folders, and also creates a
                        // folder with the target's own name.
                        e.mkdirs();
                    }

                    if (e.exists()) {
                        // Removes that last empty folder, or an old file, so createNewFile can
                        // create a file with this name. If a non-empty folder has this name,
                        // delete fails, the create fails, and the task reports false.
                        e.delete();
                    }

                    e.createNewFile();
                    out = new FileOutputStream(e, true);
                    BufferedOutputStream bw = new BufferedOutputStream(out);
                    // String.getBytes without an argument uses the platform default charset.
                    // readTextFromFile decodes with the same default.
                    bw.write(content.getBytes());
                    bw.close();
                    out.close();
                    return Boolean.valueOf(true);
                } catch (Exception ex) {
                    return Boolean.valueOf(false);
                } finally {
                    closeQuietly(out);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result.booleanValue()) {
                    callback.onSuccess("写入成功");
                } else {
                    callback.onFailure();
                }

            }
        }).execute(new Void[0]);
    }

    public static File getWeikeFile(String fileName) {
        // Every text read or write goes to the same fixed folder under the root of external
        // storage.
        String filePath = "/epweike/weike/" + fileName;
        String path = getExternalStorageDirectory() + filePath;
        return new File(path);
    }

    /**
     * Runs synchronously on the caller's thread, so the callback fires before this method returns.
     */
    public static void readTextFromFile(String fileName, ResultCallback callback) {
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            boolean e = fileExists(fileName);
            if (!e) {
                callback.onFailure();
                return;
            }

            File file = getWeikeFile(fileName);
            StringBuffer sbf = new StringBuffer();
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String str = br.readLine();
            if (str != null) {
                sbf.append(str);
            }

            // Lines are appended without separators, so a file holding "a\nb" is returned as "ab".
            while ((str = br.readLine()) != null) {
                sbf.append(str);
            }

            br.close();
            isr.close();
            fis.close();
            callback.onSuccess(sbf.toString());
        } catch (Exception ex) {
            callback.onFailure();
        } finally {
            closeQuietly(br);
            closeQuietly(fis);
        }

    }

    /**
     * 删除图片和视频目录中生成的临时媒体文件，并通知媒体库更新
     */
    public static void clearTempMediaFiles(Context context) {
        // Filtering is by path substring, so each pattern matches any file whose path contains it.
        // For example, "logo" also catches names containing "logoPic".
        deleteFilesContainingAndScan(context, new File(PathConstants.IMAGE_PATH), "logo");
        deleteFilesContainingAndScan(context, new File(PathConstants.VIDEO_PATH), "compressVideo");
        deleteFilesContainingAndScan(context, new File(PathConstants.IMAGE_PATH), "videoCover");
        deleteFilesContainingAndScan(context, new File(PathConstants.IMAGE_PATH), "logoPic");
        deleteFilesContainingAndScan(context, new File(PathConstants.IMAGE_PATH), "webp");
        deleteFilesContainingAndScan(context, new File(PathConstants.IMAGE_PATH), "specialPic");
        deleteFilesContainingAndScan(context, new File(PathConstants.VIDEO_PATH), "logoVideo");
        deleteFilesContainingAndScan(context, new File(PathConstants.VIDEO_PATH), "gifVideo");
        deleteFilesContainingAndScan(context, new File(PathConstants.VIDEO_PATH), "VIDEO_");
    }

    /*
     * File names, sizes and media dimensions. Size maps hold "width" and "height" and are empty when
     * the file cannot be read.
     */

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
        // A null path is returned as null.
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
            // An unreadable source or a non-numeric value throws a RuntimeException, which the
            // catch turns into 0.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // The retriever is released on every path, including after an exception.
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
            // Both values are needed. If either is missing, the map stays empty.
            if (width != null && height != null) {
                size.put("width", Integer.parseInt(width));
                size.put("height", Integer.parseInt(height));
            }
        } catch (RuntimeException e) {
            // If the height fails to parse after the width was stored, clearing keeps the map
            // either empty or complete, never half filled.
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
        // With inJustDecodeBounds set, decodeFile reads only the header, returns no bitmap and
        // fills in outWidth and outHeight. For an unreadable file they stay non-positive, so the
        // map stays empty.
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
                // Recurses into subfolders and adds only file lengths, so folder entries
                // themselves add nothing.
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /** "512B", "2.00KB", "1.50MB", "1.00GB". */
    public static String formatFileSize(long size) {
        // Uses 1024-based steps. For example, 1536 gives "1.50KB" and 1048576 gives "1.00MB".
        // Locale.US keeps the decimal separator a dot on every device.
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return String.format(Locale.US, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * Skips null and ignores any exception from close, so finally blocks never throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Children are deleted first, so each folder is empty by the time File.delete runs on it.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        f.delete();
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            // A failure while releasing is ignored so that release calls made in finally blocks
            // cannot throw.
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }

    /**
     * onSuccess receives the text that was read, or a fixed message after a write. onFailure
     * signals a missing file or an I/O error.
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure();
    }
}
