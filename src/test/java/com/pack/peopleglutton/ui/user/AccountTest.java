/*
 * Tests the account screens reached from settings: profile display, avatar pick, clip and upload,
 * nickname, e-mail binding, mobile change and password change. Each success test goes through
 * `openAccount` and confirms the result on screen and on the backend through `profile` or a fresh
 * login. Each checks test launches the screen directly, after `logIn` except for the nickname one,
 * and expects the on-screen or server refusal toasts in order. Helper methods read and fill
 * fields, open rows, sign a password login and search the view tree.
 */
package com.pack.peopleglutton.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.ui.clipimage.ClipImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    /**
     * The account info screen: settings (from the Mine tab of the home screen), then its account-and-security row;
     * waits until the profile is shown.
     */
    private static PersonalInfoActivity openAccount(String mobile) {
        SettingActivity settings = SettingTest.openSettings(mobile, "secret12");
        // The row's first child is its label; the assert makes sure the click below hits the
        // intended row.
        assertEquals("账号与安全", ((TextView) ((ViewGroup) settings.findViewById(R.id.layout_personal_info)).getChildAt(0))
                .getText().toString());
        click(settings, R.id.layout_personal_info);
        PersonalInfoActivity info = launch(PersonalInfoActivity.class, nextStarted(settings, PersonalInfoActivity.class));
        // The profile loads asynchronously; the mobile appearing in its field marks the load as
        // done.
        waitUntil(() -> mobile.equals(text(info, R.id.tv_mobile)));
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fetches the user info with the given token and returns one field as a string, so the check
     * sees backend state rather than screen state.
     */
    private static String profile(String token, String key) {
        return api(token, "user/getUserInfo").getAsJsonObject().get(key).getAsString();
    }

    /** Opens the screen a row of the account info starts. */
    private static <T extends Activity> T openRow(PersonalInfoActivity info, int row, Class<T> type) {
        click(info, row);
        return launch(type, nextStarted(info, type));
    }

    /** J20: settings' account-and-security row opens the account info with the nickname and mobile of the account. */
    @Test
    public void accountInfoShowsProfile() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        PersonalInfoActivity info = openAccount(mobile);
        // The default nickname is the fixed prefix plus the mobile from index 7 on, which is the
        // last four digits of an 11-digit number.
        assertEquals("用户" + mobile.substring(7), text(info, R.id.tv_nick_name));
    }

    /** J98: a picked avatar is clipped on the crop screen, and the clipped image is uploaded as the avatar. */
    @Test
    public void pickedAvatarIsClippedAndUploaded() throws IOException {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        File photo = new File(Environment.getExternalStorageDirectory(), "avatar" + mobile + ".png");
        // Writes a real 120x80 PNG into the external storage root for the picker to list.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Setting the modified time an hour ahead makes this the newest file. The grid click below
        // takes item 0, and the clip intent's `imagePath` check confirms that item was this photo.
        photo.setLastModified(System.currentTimeMillis() + 3600_000L);
        PersonalInfoActivity info = openAccount(mobile);

        click(info, R.id.layout_avatar);
        // The picker intent is kept because `receiveResult` matches the result to the intent that
        // started it.
        Intent pick = shadowOf(info).getNextStartedActivity();
        PictureSelectorActivity picker = launch(PictureSelectorActivity.class, pick);
        GridView grid = findGrid(picker.getWindow().getDecorView());
        grid.performItemClick(null, 0, 0);
        // Hands the picker's result code and data back to the account screen, as its activity
        // result.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent clipIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clipIntent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), clipIntent.getStringExtra("imagePath"));
        ClipImageActivity clip = launch(ClipImageActivity.class, clipIntent);
        findText(clip.getWindow().getDecorView(), "完成").performClick();
        // 6666 is the result code the clip screen sets on completion; the same code is passed back
        // to the account screen.
        assertEquals(6666, shadowOf(clip).getResultCode());
        String cropped = shadowOf(clip).getResultIntent().getStringExtra("cropImage");
        assertTrue(new File(cropped).length() > 0);
        shadowOf(info).receiveResult(clipIntent, 6666, shadowOf(clip).getResultIntent());

        // The upload is asynchronous, so the test waits for the success toast.
        waitUntil(() -> "保存成功".equals(SettingTest.toast()));
        // A stored avatar ending in `.jpg` shows the clipped image reached the backend.
        assertTrue(profile(token, "avatar").endsWith(".jpg"));
    }

    /** J21: the nickname row changes the nickname; the account info shows the new one. */
    @Test
    public void nicknameIsChanged() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        PersonalInfoActivity info = openAccount(mobile);
        NickNameActivity nick = openRow(info, R.id.layout_nick_name, NickNameActivity.class);
        assertEquals("用户" + mobile.substring(7), text(nick, R.id.et_nick));
        type(nick, R.id.et_nick, "老饕" + mobile.substring(7));
        click(nick, R.id.tv_submit);
        // The screen finishes only after the save succeeds; the account screen is then checked for
        // the new name without being reloaded.
        waitUntil(nick::isFinishing);
        assertEquals("保存成功", SettingTest.toast());
        assertEquals("老饕" + mobile.substring(7), text(info, R.id.tv_nick_name));
        assertEquals("老饕" + mobile.substring(7), profile(token, "username"));
    }

    /** J21: an empty nickname is refused on the screen. */
    @Test
    public void nicknameChecks() {
        // Started with no login and an empty field, so the refusal has to come from the screen's
        // own check before any request.
        NickNameActivity nick = launch(NickNameActivity.class, new Intent());
        click(nick, R.id.tv_submit);
        assertEquals("请输入昵称", SettingTest.toast());
        assertFalse(nick.isFinishing());
    }

    /** J22: binding an e-mail with the code sent to it; the account info shows the address. */
    @Test
    public void emailIsBound() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        String email = "u" + mobile + "@mail.example";
        PersonalInfoActivity info = openAccount(mobile);
        BindEmailActivity bind = openRow(info, R.id.layout_email, BindEmailActivity.class);
        type(bind, R.id.et_email, email);
        click(bind, R.id.tv_getCode);
        waitUntil(() -> "验证码获取成功".equals(SettingTest.toast()));
        // The test server records e-mail codes under the address, looked up the same way as SMS
        // codes.
        type(bind, R.id.et_code, server.lastSmsCode(email));
        click(bind, R.id.tv_submit);
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", SettingTest.toast());
        assertEquals(email, text(info, R.id.tv_email));
        assertEquals(email, profile(token, "email"));
    }

    /** J22: e-mail and code are required; a wrong code is refused by the server. */
    @Test
    public void emailChecks() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        BindEmailActivity bind = launch(BindEmailActivity.class, new Intent());
        click(bind, R.id.tv_getCode);
        // The e-mail field is still empty here, so getting a code is refused first.
        assertEquals("请输入正确的邮箱", SettingTest.toast());
        type(bind, R.id.et_email, "u" + mobile + "@mail.example");
        click(bind, R.id.tv_submit);
        assertEquals("请输入验证码", SettingTest.toast());
        // A fixed code the test expects the server to reject; the screen must stay open
        // afterwards.
        type(bind, R.id.et_code, "000000");
        click(bind, R.id.tv_submit);
        waitUntil(() -> "验证码错误".equals(SettingTest.toast()));
        assertFalse(bind.isFinishing());
    }

    /** J99: changing the mobile number with the code sent to the new number; the account info shows it. */
    @Test
    public void mobileIsChanged() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        String newMobile = newMobile();
        PersonalInfoActivity info = openAccount(mobile);
        ChangeMobileActivity change = openRow(info, R.id.layout_mobile, ChangeMobileActivity.class);
        type(change, R.id.et_mobile, newMobile);
        click(change, R.id.tv_get_code);
        // Polls until the server has recorded a code for the new number, since the request is sent
        // asynchronously.
        waitUntil(() -> server.lastSmsCode(newMobile) != null);
        type(change, R.id.et_code, server.lastSmsCode(newMobile));
        click(change, R.id.tv_submit);
        waitUntil(change::isFinishing);
        assertEquals("更换成功", SettingTest.toast());
        assertEquals(newMobile, text(info, R.id.tv_mobile));
        assertEquals(newMobile, profile(token, "mobile"));
    }

    /** J99: the new number and its code are required; a number that has an account gets no code. */
    @Test
    public void mobileChecks() {
        String mobile = newMobile();
        String other = newMobile();
        register(mobile, "secret12", 1);
        register(other, "secret12", 1);
        logIn(mobile, "secret12");
        ChangeMobileActivity change = launch(ChangeMobileActivity.class, new Intent());
        click(change, R.id.tv_get_code);
        assertEquals("请输入手机号", SettingTest.toast());
        type(change, R.id.et_mobile, other);
        // Submitting with a number but no code must be refused before the number's own check.
        click(change, R.id.tv_submit);
        assertEquals("请输入验证码", SettingTest.toast());
        // `other` already has an account, so the server refuses to send a code to it.
        click(change, R.id.tv_get_code);
        waitUntil(() -> "该手机号已被绑定".equals(SettingTest.toast()));
    }

    /** J99: changing the password; the new one logs in. */
    @Test
    public void passwordIsChanged() {
        String mobile = newMobile();
        int uid = register(mobile, "secret12", 1).get("user_id").getAsInt();
        PersonalInfoActivity info = openAccount(mobile);
        ChangePassActivity change = openRow(info, R.id.layout_pass, ChangePassActivity.class);
        type(change, R.id.et_old_password, "secret12");
        type(change, R.id.et_password, "newpass34");
        type(change, R.id.et_password_again, "newpass34");
        click(change, R.id.tv_submit);
        waitUntil(change::isFinishing);
        assertEquals("修改成功", SettingTest.toast());
        assertEquals(uid, loginAnswer(mobile, "newpass34").get("user_id").getAsInt());
    }

    /** J99: old password required, new one 6-12 characters and typed twice alike, old one must be right. */
    @Test
    public void passwordChecks() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        ChangePassActivity change = launch(ChangePassActivity.class, new Intent());
        click(change, R.id.tv_submit);
        assertEquals("请输入原密码", SettingTest.toast());
        // The wrong old password is only sent once the length and match checks below pass, so its
        // refusal comes last and from the server.
        type(change, R.id.et_old_password, "wrong123");
        type(change, R.id.et_password, "short");
        click(change, R.id.tv_submit);
        assertEquals("请输入6-12位的新密码", SettingTest.toast());
        type(change, R.id.et_password, "newpass34");
        type(change, R.id.et_password_again, "newpass35");
        click(change, R.id.tv_submit);
        assertEquals("两次输入的密码不一致", SettingTest.toast());
        type(change, R.id.et_password_again, "newpass34");
        click(change, R.id.tv_submit);
        waitUntil(() -> "原密码错误".equals(SettingTest.toast()));
        assertFalse(change.isFinishing());
    }

    /**
     * The backend's answer to a password login (the form the login screen sends: "time,seconds,signature",
     * signed with the password's MD5).
     */
    private static JsonObject loginAnswer(String account, String password) {
        // The signature is built by string concatenation: MD5 hex of the password, then the time
        // digits, then "60", hashed again. Example: time 1000 hashes `md5(password) + "100060"`,
        // and the field sent is "1000,60," followed by that hash.
        long time = api(null, "config/getTime").getAsJsonObject().get("time").getAsLong();
        String signature = md5(md5(password) + time + 60);
        return api(null, "user/loginByAccount", "account", account, "password", time + ",60," + signature)
                .getAsJsonObject();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum 1 reads the digest as positive, and `%032x` zero-pads. Example: a digest
            // starting with byte 0x0a keeps its leading "0a" and the result stays 32 characters.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search returning the first `GridView` in child order, or null when there is
     * none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first view in depth-first order whose text equals `text`, or null. It is
     * package-visible so other tests here can use it.
     */
    static android.view.View findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
