/*
 * Checks the settings screen for diners and sellers: clearing the cache, the chat and focus
 * message switches on the message settings screen, and the missing message row for sellers.
 * openSettings enters the app as the given account and follows the Mine tab to SettingActivity.
 * toast reads the latest toast as a String or null. Effects are checked on the screen and where
 * they land: files on disk, ConfigStore keys, the backend's message config and the chat client's
 * quiet hours.
 */
package com.pack.peopleglutton.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltezo.cache.CacheDirUtils;
import com.caltezo.cache.FileUtils;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.base.ConfigStore;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {

    /** The settings screen, reached from the Mine tab of the home screen the account lands on. */
    static SettingActivity openSettings(String mobile, String password) {
        Activity home = enterApp(mobile, password);
        View mineTab = home.findViewById(R.id.nav_item_me);
        // A diner's home screen has nav_item_me. When that id is missing, the seller's
        // nav_seller_mine tab is used, so the helper serves both roles.
        if (mineTab == null) {
            mineTab = home.findViewById(R.id.nav_seller_mine);
        }
        mineTab.performClick();
        // A short idle lets the tab's content appear before the settings row is clicked.
        idleFor(100);
        click(home, R.id.tv_my_setting);
        return launch(SettingActivity.class, nextStarted(home, SettingActivity.class));
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Unlike String.valueOf, this gives null, not the text "null", when no toast was shown.
        return text == null ? null : text.toString();
    }

    /**
     * J14: settings show their rows' words and the cache size; confirming "clear" empties both caches with their
     * sub-folders and the temp settings; reopened, the screen shows what is left (the files folder) only.
     */
    @Test
    public void clearsCacheAfterConfirming() throws IOException {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        Context context = App.getAppContext();
        // Files go into the internal cache, the external cache and the files folder. The two cache
        // files sit in sub-folders, so clearing must remove nested content yet spare the files
        // folder.
        File thumb = new File(context.getCacheDir(), "thumbs/page.bin");
        File ad = new File(CacheDirUtils.getExternalCacheDir(context), "download/ad.jpg");
        File kept = new File(context.getFilesDir(), "kept.bin");
        for (File file : new File[] {thumb, ad, kept}) {
            // mkdirs creates any missing sub-folders. Each file gets 2048 zero bytes, so the cache
            // size shown before clearing is above 0KB.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
        }
        // temp_draft must be gone after clearing, while city must survive, so clearing removes
        // only some settings keys.
        ConfigStore.getInstance(context).putString("temp_draft", "x");
        ConfigStore.getInstance(context).putString("city", "北京");

        SettingActivity settings = openSettings(mobile, "secret12");
        String shown = screenText(settings);
        for (String word : new String[]{"消息设置", "账号设置", "清除缓存", "退出登录"}) {
            assertTrue(shown, Arrays.asList(shown.split(" \\| ?")).contains(word));
        }
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // A nonzero size shows the seeded files were counted before clearing.
        assertNotEquals("0KB", size.getText().toString());

        click(settings, R.id.layout_cache);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清空缓存?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing finishes asynchronously, and its toast is the signal to go on.
        waitUntil(() -> "缓存清除成功".equals(toast()));

        assertEquals("0KB", size.getText().toString());
        assertFalse(thumb.exists());
        assertFalse(ad.exists());
        assertTrue(kept.exists());
        assertNull(ConfigStore.getInstance(context).getString("temp_draft"));
        assertEquals("北京", ConfigStore.getInstance(context).getString("city"));
        // A fresh launch computes the size again. It must equal the formatted size of the files
        // folder, the only seeded content that clearing leaves.
        SettingActivity reopened = launch(SettingActivity.class, new Intent());
        assertEquals(FileUtils.formatFileSize(FileUtils.getFolderSize(context.getFilesDir())),
                ((TextView) reopened.findViewById(R.id.tv_cache_size)).getText().toString());
    }

    /**
     * J15: a diner turns chat notifications off and on again: each tap stores the opposite value, the switch
     * follows the reloaded setting and chat quiet hours are set (all day from midnight) or removed.
     */
    @Test
    public void chatNotificationSwitchStoresSettingAndQuietHours() {
        String mobile = newMobile();
        // The access token from registration lets the test read the backend's message config
        // directly through api.
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        SettingActivity settings = openSettings(mobile, "secret12");
        click(settings, R.id.layout_msg_setting);
        MsgSettingActivity screen = launch(MsgSettingActivity.class, nextStarted(settings, MsgSettingActivity.class));
        View chat = screen.findViewById(R.id.tv_chat_msg_setting);
        // The switch starts selected, meaning notifications are on, once the screen has loaded the
        // setting. At that point no quiet hours are set.
        waitUntil(chat::isSelected);
        assertNull(RongIMClient.getInstance().getNotificationQuietHoursStart());

        click(screen, R.id.layout_chat_msg_setting);
        // The toast and the switch turning off are awaited together, because the switch follows
        // the reloaded setting and can change after the toast.
        waitUntil(() -> "设置成功".equals(toast()) && !chat.isSelected());
        JsonObject config = api(token, "msg/getConfig").getAsJsonObject();
        assertEquals(0, config.get("chat_msg_notice").getAsInt());
        // Only the chat flag changed; the focus flag is still 1.
        assertEquals(1, config.get("fucus_msg_notice").getAsInt());
        // Quiet hours are applied after the toast, so a short idle comes before reading them. A
        // start of 00:00:00 plus 1439 minutes covers the day up to 23:59.
        idleFor(100);
        assertEquals("00:00:00", RongIMClient.getInstance().getNotificationQuietHoursStart());
        assertEquals(1439, RongIMClient.getInstance().getNotificationQuietHoursSpanMinutes());

        // Focus notifications are turned off first, so the later checks show that turning chat
        // back on leaves the focus flag at 0.
        click(screen, R.id.layout_focus_msg_setting);
        waitUntil(() -> !((View) screen.findViewById(R.id.tv_focus_msg_setting)).isSelected());
        click(screen, R.id.layout_chat_msg_setting);
        waitUntil(chat::isSelected);
        idleFor(100);
        assertEquals(1, api(token, "msg/getConfig").getAsJsonObject().get("chat_msg_notice").getAsInt());
        assertEquals(0, api(token, "msg/getConfig").getAsJsonObject().get("fucus_msg_notice").getAsInt());
        // Turning chat notifications back on removes the quiet hours entirely rather than
        // shortening them.
        assertNull(RongIMClient.getInstance().getNotificationQuietHoursStart());
    }

    /** J15: the message settings row is the diner's only; a seller's settings do not show it. */
    @Test
    public void sellerSettingsHideMessageSettings() {
        String mobile = newMobile();
        // The shop name adds everything after the first seven characters of the number, which ties
        // each shop name to its new number.
        registerSellerWithShop(mobile, "secret12", "小馆" + mobile.substring(7));
        SettingActivity settings = openSettings(mobile, "secret12");
        assertEquals(View.GONE, settings.findViewById(R.id.layout_msg_setting).getVisibility());
        // isShown needs the row and all its parents to be visible, so it proves the seller's
        // screen still shows its other rows.
        assertTrue(settings.findViewById(R.id.layout_cache).isShown());
    }
}
