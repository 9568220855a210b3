package com.caltezo.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Downloads a file over HTTP into a folder and reports the percentage to a listener on the main
 * thread. 100 is reported once, when the file is complete.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;

    public interface DownloadListener {
        /** filePath is where the file is being written; fileDesc is what the caller gave. */
        void onProgress(int progress, String filePath, String fileName, String fileDesc);

        void onFailure(String filePath, String fileName, String fileDesc);
    }

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Downloads url into downloadDir/fileName (the app's download folder when downloadDir is
     * empty). The request is tagged with the url.
     */
    public void enqueueDownload(final String url, String downloadDir, final String fileName, final String fileDesc,
                                final DownloadListener listener) {
        String dir = downloadDir;
        if (TextUtils.isEmpty(dir)) {
            File files = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir = (files != null ? files : context.getFilesDir()).getPath();
        }
        final String filePath = new File(dir, fileName).getPath();
        OkGo.<File>get(url).tag(url).execute(new FileCallback(dir, fileName) {
            private int lastReported = -1;

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // 100 is kept for onSuccess, after the file is closed
                int percent = Math.min(99, (int) (progress.fraction * 100));
                if (percent != lastReported && listener != null) {
                    lastReported = percent;
                    listener.onProgress(percent, filePath, fileName, fileDesc);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (listener != null) {
                    listener.onProgress(100, response.body().getPath(), fileName, fileDesc);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onFailure(filePath, fileName, fileDesc);
                }
            }
        });
    }
}
