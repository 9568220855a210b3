/*
 * Reports one download through a notification id: showStart, then updateProgress calls, then
 * showComplete or showFailure, each replacing the previous notification with the same id. The
 * constructor keeps the application context and, on Android 8+, creates the channel every builder
 * uses. notify posts nothing when the manager or id is null. showComplete adds a PendingIntent
 * that opens the package installer for the apk.
 */
package com.caltezo.cache;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Notifications of a file download (the app update): started, progress, done (a tap installs the
 * apk) and failed. Each download has its own notification id.
 */
public class NotificationHelper {

    /**
     * On Android 8+ notifications built with this id show only because the constructor created the
     * channel.
     */
    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final int logoResId;
    private final NotificationManager manager;

    public NotificationHelper(Context context, int logoResId) {
        this.context = context.getApplicationContext();
        this.logoResId = logoResId;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            // Low importance keeps the frequent progress updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private NotificationCompat.Builder builder(String title) {
        // Each call starts a fresh builder stamped with the current time.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(logoResId)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis());
    }

    private void notify(Integer notifyId, NotificationCompat.Builder builder) {
        // A null id from the Integer overloads or a missing manager drops the notification
        // silently.
        if (manager != null && notifyId != null) {
            manager.notify(notifyId, builder.build());
        }
    }

    public void showStart(String fileName, int notifyId) {
        notify(notifyId, builder(fileName).setContentText("开始下载").setOngoing(true).setProgress(100, 0, false));
    }

    public void updateProgress(int progress, String fileName, Integer notifyId) {
        // setOnlyAlertOnce stops repeated updates on the same id from alerting again; the bar is
        // out of 100, so 42 shows "正在下载 42%" and a bar at 42.
        notify(notifyId, builder(fileName).setContentText("正在下载 " + progress + "%").setOngoing(true)
                .setOnlyAlertOnce(true).setProgress(100, progress, false));
    }

    /** A tap on the notification opens the installer for apk. */
    public void showComplete(File apk, String fileName, Integer notifyId) {
        NotificationCompat.Builder builder = builder(fileName).setContentText("下载完成，点击安装").setAutoCancel(true);
        Intent install = installIntent(apk);
        if (install != null) {
            // The notify id is also the request code, so downloads keep separate PendingIntents
            // and FLAG_UPDATE_CURRENT only refreshes one for the same id; a null id uses 0, though
            // notify then posts nothing.
            builder.setContentIntent(PendingIntent.getActivity(context, notifyId == null ? 0 : notifyId, install,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notify(notifyId, builder);
    }

    public void showFailure(String fileName, Integer notifyId) {
        notify(notifyId, builder(fileName).setContentText("下载失败").setAutoCancel(true));
    }

    /**
     * ACTION_VIEW of the apk; from Android 7 through the app's FileProvider (authority
     * "&lt;package&gt;.fileprovider", as the manifest declares it). Null when no such provider is declared.
     */
    private Intent installIntent(File apk) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Throws IllegalArgumentException when no provider with this authority covers the
                // file; the notification then has no tap action.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            } catch (IllegalArgumentException e) {
                return null;
            }
            // The installer can read the content Uri only with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a file Uri is passed directly.
            uri = Uri.fromFile(apk);
        }
        return intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }
}
