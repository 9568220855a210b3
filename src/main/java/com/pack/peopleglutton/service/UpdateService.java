/*
 * Downloads an update package in the background and reports its progress through notifications. A
 * caller uses startUpdate to pack the package URL and folder name into the start intent.
 * onStartCommand gives each new URL its own notification ID, stores that ID in notifyIds keyed by
 * URL, and hands the download to DownloadManager with this service as the listener. The listener
 * callbacks look the ID up by URL to update, complete or fail the notification. They also clear
 * App.isUpdateDownloading when the download ends and drop the URL so it can be requested again.
 */
package com.pack.peopleglutton.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.caltezo.cache.AppUtil;
import com.caltezo.cache.FileUtils;
import com.caltezo.cache.NotificationHelper;
import com.caltezo.http.DownloadManager;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * Description:自动更新
 */
public class UpdateService extends Service implements DownloadManager.DownloadListener {

    private NotificationHelper downloader; // 下载通知类
    private int notifyId=0;// 通知ID

    /**
     * Maps each in-flight download URL to its notification ID; a URL already present here is
     * treated as downloading and is not enqueued a second time.
     */
    private HashMap<String, Integer> notifyIds; //通知ID集合

    /**
     * The URL and folder name are stored under keys taken from string resources, so onStartCommand
     * has to read them with the same resource strings.
     */
    public static void startUpdate(Context context, String url){
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(context.getString(R.string.app_url), url);
        intent.putExtra(context.getString(R.string.logo), R.mipmap.ic_logo);
        intent.putExtra(context.getString(R.string.app_name_str), AppUtil.getAppName(context));
        intent.putExtra(context.getString(R.string.dir_name), "qmtkApp");
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifyIds = new HashMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing is started when external storage is not mounted or when the intent is null; the
        // service then only returns START_NOT_STICKY.
        if (FileUtils.isExternalStorageMounted() && null != intent) {

            intent.getStringExtra(App.getAppContext().getString(R.string.app_name_str));
            String appUrl = intent.getStringExtra(App.getAppContext().getString(R.string.app_url));
            String dirName = intent.getStringExtra(App.getAppContext().getString(R.string.dir_name));
            downloader = new NotificationHelper(this, intent.getIntExtra("logo", R.mipmap.ic_logo));

            // The first ID comes from the clock, for example a time ending in 1234567 gives 34567;
            // later requests add one, so IDs stay distinct within this service instance.
            if(notifyId == 0){
               notifyId = generateNotifyId();
            }else {
               notifyId++;
            }

            // This check runs after the ID has already been advanced, so a rejected duplicate URL
            // still uses up an ID.
            if (notifyIds.containsKey(appUrl)) {
                return START_NOT_STICKY;
            }
            notifyIds.put(appUrl, notifyId);

            downloader.showStart("taoke.apk", notifyId);

            // The URL is passed as both the action and the description; the callbacks look
            // notification IDs up by their apkUrl argument, so that argument must match this map
            // key.
            enqueueDownload(appUrl, getDownloadPath(dirName), "taoke.apk", appUrl, this);

        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 非绑定方式启动，不实现
    }

    public static void enqueueDownload(String action, String downloadDir, String fileName, String fileDesc, DownloadManager.DownloadListener downloadListener) {
        DownloadManager.getInstance(App.getAppContext()).enqueueDownload(action, downloadDir, fileName, fileDesc, downloadListener);
    }

    /**
     * 获取下载路径
     *
     * @param dirName 文件夹名称
     */
    private String getDownloadPath(String dirName) {
        File outFile = FileUtils.getAppDir(this, dirName, true);
        return outFile.getPath();
    }


    /**
     * Notification.id
     */
    private int generateNotifyId() {
        // Keeps the last five decimal digits of the epoch milliseconds, giving a value from 0 to
        // 99999.
        return (int) (System.currentTimeMillis() % 100000);
    }

    @Override
    public void onProgress(int progress, String url, String fileName, String apkUrl) {
        /* Download Progress */
        try {
            // Below 100 only the progress bar advances. At 100 or more, the url argument is used
            // as the path of the finished file and the map entry is removed. Under a forced
            // update, the process then exits after analytics and App.commonHelper are released.
            if (progress < 100) {
                App.isUpdateDownloading = true;
                downloader.updateProgress(progress, fileName, notifyIds.get(apkUrl));
            } else if (progress >= 100) {
                App.isUpdateDownloading = false;
                downloader.showComplete(new File(url), fileName, notifyIds.get(apkUrl));
                notifyIds.remove(apkUrl);
                if (App.isForceUpdate) {
                    MobclickAgent.onKillProcess(this);
                    App.commonHelper.release();
                    System.exit(0);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A runtime failure while updating the notification still clears the downloading flag,
            // so the app does not stay marked as downloading.
            App.isUpdateDownloading = false;
        }

    }

    @Override
    public void onFailure(String url, String fileName, String apkUrl) {
        App.isUpdateDownloading = false;
        // Removing the entry lets a later startUpdate call retry the same URL.
        downloader.showFailure(fileName, notifyIds.get(apkUrl));
        notifyIds.remove(apkUrl);

    }
}
