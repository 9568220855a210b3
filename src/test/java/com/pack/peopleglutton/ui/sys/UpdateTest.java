/*
 * Tests the version check the login screen runs at start: the update dialog, the download done by
 * `UpdateService` ending in a notification, and the cases where nothing is downloaded. Each test
 * sets the version the backend offers. `noUpdate` then restores version 1 with no APK after each
 * test, so later tests see no dialog. `startToLogin` reaches the login screen through the
 * launcher, `waitForUpdateDialog` waits for a dialog not already handled, and `screenOf` with
 * `collect` flattens a dialog's text for `contains` checks.
 */
package com.pack.peopleglutton.ui.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.dialog.UpdateVersionDialog;
import com.pack.peopleglutton.service.UpdateService;
import com.pack.peopleglutton.ui.user.CodeLoginTest;
import com.pack.peopleglutton.ui.user.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

    @Before
    public void noToast() {
    }

    @After
    public void noUpdate() {
        // Resets the backend after every test, passed or failed, to an offer with no newer version
        // and no APK.
        server.setAndroidUpdate(1, "当前已是最新版本", null);
    }

    /**
     * J04: at start the login screen finds a newer version, the dialog offers it, and updating downloads the
     * APK the backend serves into the app's folder with a notification when it is complete.
     */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = "PK fake apk body".getBytes(StandardCharsets.UTF_8);
        // Version 2 is offered together with these release notes and APK bytes, which the backend
        // serves for download.
        server.setAndroidUpdate(2, "修复若干问题", apk);
        // Granting storage access and mounting storage lets the download pass both checks that
        // `updateDialogChecks` exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        LoginActivity login = startToLogin();
        UpdateVersionDialog dialog = waitForUpdateDialog(null);
        assertTrue(screenOf(dialog).contains("修复若干问题"));
        // A visible cancel button means the user may decline this update.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals(login.getString(R.string.app_name) + "准备开始下载...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Robolectric only records the service start; the service is built and run by hand below
        // with start id 1.
        Intent start = shadowOf(login).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) App.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The download runs asynchronously, so the test polls the notifications for the completion
        // text.
        waitUntil(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n ->
                "下载完成，点击安装".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
        // The APK is expected under the app's external files directory at this relative path, byte
        // for byte as served.
        File file = new File(App.getAppContext().getExternalFilesDir(null), "qmtkApp/taoke.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(App.isUpdateDownloading);
    }

    /**
     * J04 checks: an offer without a download link says so and stays open; refused storage access and storage
     * that is not mounted are told, and nothing is downloaded.
     */
    @Test
    public void updateDialogChecks() {
        // The offer has no APK, so the backend gives no download link.
        server.setAndroidUpdate(2, "修复若干问题", null);
        startToLogin();
        UpdateVersionDialog dialog = waitForUpdateDialog(null);

        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("版本更新下载链接出错", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        server.setAndroidUpdate(2, "修复若干问题", "apk".getBytes(StandardCharsets.UTF_8));
        LoginActivity again = startToLogin();
        // The first dialog is still showing, so it is excluded to get the dialog of the new login
        // screen.
        UpdateVersionDialog offer = waitForUpdateDialog(dialog);
        offer.findViewById(R.id.btn_update).performClick();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Delivers a denial for request code 2 straight to the activity, as if the user had
        // refused the permission prompt.
        again.onRequestPermissionsResult(2, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有外部存储权限!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LoginActivity third = startToLogin();
        waitForUpdateDialog(offer).findViewById(R.id.btn_update).performClick();
        assertEquals("没有外部存储!", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may have started the download service.
        assertEquals(null, shadowOf(again).getNextStartedService());
        assertEquals(null, shadowOf(third).getNextStartedService());
    }

    /** The program's start with no session: the launcher, then the login screen it opens. */
    private static LoginActivity startToLogin() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        idleFor(2500);
        return launch(LoginActivity.class, nextStarted(splash, LoginActivity.class));
    }

    /** Waits until an update dialog other than the given one shows. */
    private static UpdateVersionDialog waitForUpdateDialog(Dialog other) {
        // A one-element array because the lambda may only capture effectively final locals but has
        // to hand back the dialog it found.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // Only the most recent dialog is checked; an update dialog hidden under a later dialog
            // would not be found.
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof UpdateVersionDialog && latest != other && latest.isShowing()) {
                found[0] = latest;
                return true;
            }
            return false;
        });
        return (UpdateVersionDialog) found[0];
    }

    private static String screenOf(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk that appends the text of each `TextView`, buttons and edit fields included,
     * followed by " | "; group children are visited in index order.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
