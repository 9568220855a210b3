// Stand-in for the OkGo 3.x HTTP wrapper: saves the response body to a file, reporting downloadProgress on the
// main thread; the body handed to onSuccess is the saved File.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /** Saves into <external storage>/download under the name the server or the URL gives. */
    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String url = response.request().url().toString();
        String dir = TextUtils.isEmpty(destFileDir)
                ? Environment.getExternalStorageDirectory().getPath() + File.separator + "download" : destFileDir;
        String name = TextUtils.isEmpty(destFileName) ? fileNameOf(response) : destFileName;

        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create folder " + folder);
        }
        File file = new File(folder, name);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("response has no body: " + url);

        final Progress progress = new Progress();
        progress.url = url;
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                long now = System.currentTimeMillis();
                // at most one report every 300 ms, as the library does
                if (now - lastReport >= 300 || progress.currentSize == progress.totalSize) {
                    lastReport = now;
                    report(progress);
                }
            }
            out.flush();
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }
        return file;
    }

    private void report(Progress progress) {
        // Only the URL, names, sizes and fraction are filled in here, unlike OkGo, whose Progress
        // also carries fields such as speed and status and updates them during the download.
        final Progress copy = new Progress();
        copy.url = progress.url;
        copy.fileName = progress.fileName;
        copy.filePath = progress.filePath;
        copy.currentSize = progress.currentSize;
        copy.totalSize = progress.totalSize;
        copy.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }

    /** Content-Disposition filename, else the last segment of the URL path, else the current time. */
    private static String fileNameOf(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + "filename=".length()).replace("\"", "").trim();
                int end = name.indexOf(';');
                if (end >= 0) name = name.substring(0, end).trim();
                if (!name.isEmpty()) return name;
            }
        }
        java.util.List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? System.currentTimeMillis() + ".tmp" : last;
    }
}
