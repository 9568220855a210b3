/*
 * Tests the profile editor. Each test logs a new diner in through the UI and opens the editor from
 * the Mine tab. It changes values through the editor's screens and dialogs, then reads the profile
 * back with user/getUserInfo to confirm what was stored. Uploaded images are fetched over HTTP
 * from the test server to prove they are served, and a third test checks the editors' refusal
 * toasts and the order in which they appear.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static com.pack.peopleglutton.ui.glutton.GluttonScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditProfileTest extends AppTestBase {

    /** Lets the clicks of the last step settle (ButterKnife re-enables clicks from the main looper). */
    @After
    public void settleClicks() {
        idleFor(100);
    }

    /**
     * Returns only after getUserInfo() is non-null, so callers act on a screen whose profile has
     * loaded. The idle after switching to the Mine tab lets the tab lay out before its header is
     * clicked.
     */
    private static GluEditUserActivity openEditProfile(String mobile) {
        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_me).performClick();
        idleFor(100);
        main.findViewById(R.id.iv_user_head_bg).performClick();
        GluEditUserActivity edit = launch(GluEditUserActivity.class, started(main, GluEditUserActivity.class));
        waitUntil(() -> edit.getUserInfo() != null);
        return edit;
    }

    /**
     * Reads the current profile straight from the backend, independent of what any screen shows.
     */
    private static JsonObject me(String token) {
        return api(token, "user/getUserInfo").getAsJsonObject();
    }

    /**
     * Sends a plain GET with a new OkHttpClient. A non-200 status fails the test with the URL as
     * its message. An IOException is rethrown as AssertionError, so callers need no throws clause.
     * try-with-resources closes the response.
     */
    private static byte[] fetch(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String stored(String url) {
        // Keeps the path of url and puts it on the test server's base. For a URL made of a scheme,
        // "//", a host and "/dev/a.jpg", indexOf("//") + 2 points just past the slashes. The next
        // '/' then starts "/dev/a.jpg", and that path is appended to server.url().
        return server.url() + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * J49: on "个人信息" the diner picks a photo for the avatar (sent with the profile update) and another for the
     * background (put into the object store, then its key saved); both are stored and served.
     */
    @Test
    public void dinerChangesAvatarAndBackground() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        // The photo is placed on the device before the editor opens, so the file picker has a file
        // to choose.
        photoOnDevice("avatar.jpg");
        GluEditUserActivity edit = openEditProfile(mobile);

        edit.findViewById(R.id.rly_btn_head).performClick();
        pickFirstFile(edit);
        // Polls the backend until the avatar field is filled, because the upload and the profile
        // update finish asynchronously.
        waitUntil(() -> !me(token).get("avatar").getAsString().isEmpty());
        assertTrue(fetch(stored(me(token).get("avatar").getAsString())).length > 0);

        edit.findViewById(R.id.rly_btn_user_bg).performClick();
        pickFirstFile(edit);
        waitUntil(() -> !me(token).get("background").getAsString().isEmpty());
        String background = me(token).get("background").getAsString();
        // The background may come back as a bare key or as a full URL. replaceFirst strips a
        // leading scheme and host, and leaves a key such as "dev/bg.jpg" as it is, so either form
        // is fetched from the test server. The value itself is the failure message.
        assertTrue(background, fetch(server.url() + "/" + background.replaceFirst("^https?://[^/]+/", ""))
                .length > 0);
    }

    /** J51: the diner changes nickname, introduction, and sex/age/constellation; the profile shows the new values. */
    @Test
    public void dinerEditsNicknameIntroductionAndDetails() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        GluEditUserActivity edit = openEditProfile(mobile);
        // Appends the mobile from index 5, so the nickname is tied to this diner's account.
        String name = "吃货" + mobile.substring(5);

        edit.findViewById(R.id.rly_btn_user_name).performClick();
        GluInfoEditActivity nick = launch(GluInfoEditActivity.class, started(edit, GluInfoEditActivity.class));
        ((EditText) nick.findViewById(R.id.et_content)).setText(name);
        nick.findViewById(R.id.tv_btn_submit).performClick();
        waitUntil(nick::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The editor shows the new nickname only after it refreshes, so this is a wait rather than
        // an immediate assert.
        waitUntil(() -> name.equals(((TextView) edit.findViewById(R.id.tv_user_name)).getText().toString()));

        edit.findViewById(R.id.rly_btn_simple_dsc).performClick();
        GluInfoEditActivity intro = launch(GluInfoEditActivity.class, started(edit, GluInfoEditActivity.class));
        ((EditText) intro.findViewById(R.id.et_content)).setText("爱吃辣");
        intro.findViewById(R.id.tv_btn_submit).performClick();
        waitUntil(intro::isFinishing);

        edit.findViewById(R.id.rly_btn_user_other).performClick();
        GluEditOtherActivity other = launch(GluEditOtherActivity.class, started(edit, GluEditOtherActivity.class));
        other.findViewById(R.id.rly_btn_user_sex).performClick();
        // Sex is picked from the dialog by its word; the backend check below expects "女" to be
        // stored as 2.
        clickText(ShadowDialog.getLatestDialog(), "女");
        ((EditText) other.findViewById(R.id.tv_user_age)).setText("25");
        ((TextView) other.findViewById(R.id.tv_user_star)).setText("天秤座");
        other.findViewById(R.id.tv_todo).performClick();
        waitUntil(other::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The editor's summary line joins sex, age and constellation with two spaces.
        waitUntil(() -> screenText(edit).contains("女  25  天秤座"));

        // The backend read-back confirms every edited field, not only what the editor screen
        // shows.
        JsonObject me = me(token);
        assertEquals(name, me.get("username").getAsString());
        assertEquals("爱吃辣", me.get("introduction").getAsString());
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals(25, me.get("age").getAsInt());
        assertEquals("天秤座", me.get("constellation").getAsString());
    }

    /** J51 checks: the text editor refuses empty input; the details editor needs sex, then age, then constellation. */
    @Test
    public void editorsRefuseMissingValues() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        GluEditUserActivity edit = openEditProfile(mobile);

        edit.findViewById(R.id.rly_btn_simple_dsc).performClick();
        GluInfoEditActivity intro = launch(GluInfoEditActivity.class, started(edit, GluInfoEditActivity.class));
        ((EditText) intro.findViewById(R.id.et_content)).setText("");
        intro.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("您还未输入任何信息", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());

        edit.findViewById(R.id.rly_btn_user_other).performClick();
        GluEditOtherActivity other = launch(GluEditOtherActivity.class, started(edit, GluEditOtherActivity.class));
        // With nothing chosen, the details editor complains about sex first. Fixing each value in
        // turn exposes the next check: age, then constellation.
        other.findViewById(R.id.tv_todo).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        other.findViewById(R.id.rly_btn_user_sex).performClick();
        clickText(ShadowDialog.getLatestDialog(), "男");
        ((EditText) other.findViewById(R.id.tv_user_age)).setText("");
        other.findViewById(R.id.tv_todo).performClick();
        assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.tv_user_age)).setText("30");
        ((TextView) other.findViewById(R.id.tv_user_star)).setText("");
        other.findViewById(R.id.tv_todo).performClick();
        assertEquals("请输入星座", ShadowToast.getTextOfLatestToast());
        // None of the refusals finishes the screen.
        assertFalse(other.isFinishing());
    }
}
