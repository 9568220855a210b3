/*
 * Drives the login screen under Robolectric to check SMS-code login and each input check, whether
 * it runs on the screen or on the backend. Each test registers a new phone number and launches
 * LoginActivity. It then fills fields by view id and clicks. Backend replies arrive
 * asynchronously, so the test waits for the latest toast or for a started activity. The static
 * helpers type and assertToast are imported by the other login tests in this package.
 */
package com.pack.peopleglutton.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CodeLoginTest extends AppTestBase {

    /**
     * Runs after every test to clear the UMShareAPI test state, because loginScreenChecks sets a
     * WeChat sign-in outcome there.
     */
    @After
    public void noSignIn() {
        UMShareAPI.clearTestState();
    }

    /** J07: a registered diner gets an SMS code on the login screen's second tab and logs in with it. */
    @Test
    public void dinerLogsInWithSmsCode() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // The SMS form sits on a tab that has no id used here, so the tab is found by its title
        // text.
        clickText(login, "短信验证登录");
        type(login, R.id.et_mobile, mobile);

        click(login, R.id.tv_getCode);
        // String.valueOf turns the CharSequence into a String so that equals can match it, and a
        // missing toast becomes "null" rather than failing.
        waitUntil(() -> "验证码获取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A successful code request swaps the get-code button for the countdown view.
        assertEquals(View.GONE, login.findViewById(R.id.tv_getCode).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.countdownView).getVisibility());
        // The code comes from what the test server last issued for this number, so the test never
        // has to know how codes are made.
        type(login, R.id.et_code, server.lastSmsCode(mobile));
        click(login, R.id.tv_login);

        // peekNextStartedActivity leaves the intent queued so that nextStarted can then take it
        // and check its target.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = nextStarted(login, MainActivity.class);
        // getIntExtra falls back to 0, so a 1 here proves that login set toUserInfo explicitly.
        assertEquals(1, main.getIntExtra("toUserInfo", 0));
        assertFalse(UserSession.getToken().isEmpty());
        assertEquals(1, UserPrefs.getRole());
    }

    /** J06/J07/J08 checks of the login screen: each empty or wrong input is told and nothing opens. */
    @Test
    public void loginScreenChecks() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        LoginActivity login = launch(LoginActivity.class, new Intent());

        // The order matters, because each field is filled only after the check for its absence.
        // "abc12" has five characters, one short of the 6-12 range.
        assertToast(login, R.id.tv_login, "请输入用户名/邮箱/手机号");
        type(login, R.id.et_account, mobile);
        assertToast(login, R.id.tv_login, "请输入6-12位密码");
        type(login, R.id.et_pass, "abc12");
        assertToast(login, R.id.tv_login, "请输入6-12位密码");
        type(login, R.id.et_pass, "wrong123");
        // A well-formed wrong password passes every local check and is rejected by the backend, so
        // its toast is awaited rather than asserted at once.
        click(login, R.id.tv_login);
        waitUntil(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        clickText(login, "短信验证登录");
        assertToast(login, R.id.tv_getCode, "请输入手机号");
        assertToast(login, R.id.tv_login, "请输入手机号");
        // A second new number is not registered, so the backend refuses to send it a code.
        type(login, R.id.et_mobile, newMobile());
        click(login, R.id.tv_getCode);
        waitUntil(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertToast(login, R.id.tv_login, "请输入验证码");
        // The registered number is restored so the code is the only thing left wrong. No code was
        // requested for it, so "000000" gets the wrong-code reply.
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_code, "000000");
        click(login, R.id.tv_login);
        waitUntil(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // With no sign-in outcome set, both buttons report their app as missing. After a false
        // WEIXIN outcome is set, the tap is expected to end in the authorization-cancelled toast.
        assertToast(login, R.id.tv_wechat, "请先安装微信");
        assertToast(login, R.id.tv_qq, "请先安装QQ");
        UMShareAPI.setTestShareOutcome(SHARE_MEDIA.WEIXIN, false);
        click(login, R.id.tv_wechat);
        waitUntil(() -> "授权取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // None of the taps above may have opened a screen or stored a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserSession.getToken());
    }

    /**
     * Replaces the whole text of the EditText with this id. An id that is missing or names another
     * kind of view fails with an exception instead of being ignored.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and expects this toast at once (a check made before any request). */
    static void assertToast(Activity activity, int id, String toast) {
        // The toast is reset first so a toast left from an earlier step cannot pass the check. A
        // click that shows no toast yields the text "null" and fails.
        ShadowToast.reset();
        click(activity, id);
        assertEquals(toast, String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the visible TextView that shows this text (e.g. a tab title). */
    static void clickText(Activity activity, String text) {
        // The search starts from the decor view, so it covers the whole window and not only the
        // content view.
        View found = withText(activity.getWindow().getDecorView(), text);
        if (found == null) {
            // A missing tab fails here by name instead of surfacing later as an unrelated field
            // error.
            throw new AssertionError("no view shows " + text);
        }
        found.performClick();
    }
}
