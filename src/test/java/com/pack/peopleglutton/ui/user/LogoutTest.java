/*
 * Checks both ways a diner's session ends: a confirmed logout from Settings, and a forced logout
 * when chat reports the account connected on another device. Each test registers a diner and
 * enters the app. It then expects LoginActivity to start, the stored token to be empty and chat to
 * be disconnected. The Settings case also expects the push alias to be cleared.
 */
package com.pack.peopleglutton.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.immessage.ChatManager;
import com.pack.peopleglutton.ui.MainActivity;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogoutTest extends AppTestBase {

    /** J12: a diner logs out from Settings (Mine tab) after confirming, and the login screen opens. */
    @Test
    public void dinerLogsOutFromSettings() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        Activity main = enterApp(mobile, "secret12");
        click(main, R.id.nav_item_me);
        // A short idle lets the Mine tab's content appear before its settings row is clicked.
        idleFor(100);
        click(main, R.id.tv_my_setting);
        SettingActivity setting = launch(SettingActivity.class, nextStarted(main, SettingActivity.class));

        click(setting, R.id.tv_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出当前登录?", shadowOf(confirm).getMessage().toString());
        // The dialog's message is checked first, so the positive button pressed is the logout
        // confirmation's.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);

        nextStarted(setting, LoginActivity.class);
        assertEquals("", UserSession.getToken());
        assertEquals("", JPushInterface.getAlias());
        assertFalse(ChatManager.getInstance().isConnected());
    }

    /** J13: when the account connects to chat on another device, the main screen logs out and opens login. */
    @Test
    public void usedElsewhereForcesLogout() {
        String mobile = newMobile();
        // The user id in register's reply is passed as text to simulateConnectElsewhere below,
        // which ties the simulated event to this account.
        int uid = register(mobile, "secret12", 1).get("user_id").getAsInt();
        Activity main = enterApp(mobile, "secret12");
        assertTrue(main instanceof MainActivity);
        // The test waits for this device's chat connection first, so the simulated event reaches a
        // connected session.
        waitUntil(() -> ChatManager.getInstance().isConnected());

        RongIMClient.simulateConnectElsewhere(String.valueOf(uid));
        idleFor(100);

        nextStarted(main, LoginActivity.class);
        assertEquals("", UserSession.getToken());
        assertFalse(ChatManager.getInstance().isConnected());
    }
}
