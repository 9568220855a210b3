/*
 * Stream helpers: closing several Closeables in one call, and copying a file's bytes to another
 * path, creating the destination's parent folders first.
 */
package com.caltezo.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 输入输出流帮助类
 */
public final class IoUtils {

    /**
     * Closes each non-null closeable, printing any IOException. Does nothing if 'closeables' is null or empty.
     */
    public static void closeQuietly(Closeable... closeables) {

        if (null == closeables || closeables.length == 0) return;

        // Null entries are skipped, and each failure is printed so the remaining entries still get
        // closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean copyFile(File src, File dst) {
        File saveFileParent = dst.getParentFile();
        // Returns false without copying when the missing parent folder cannot be created.
        if (saveFileParent != null && !saveFileParent.exists() && !saveFileParent.mkdirs()) return false;
        boolean b = false;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            // Opening the output stream truncates an existing destination file.
            bos = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // Flushing inside the try means a write error reaches the catch and leaves the result
            // false. An error raised later by close is only printed.
            bos.flush();
            b = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failure; one that was never opened is null and
            // skipped.
            closeQuietly(bis, bos);
        }
        return b;
    }
}
