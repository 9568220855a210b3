/*
 * Checks the forgot-password flow, from opening ForgetPassActivity on the login screen through
 * requesting an SMS code and resetting the password to logging in with the new one. It also checks
 * the order of the field checks. Local checks are asserted at once with assertToast. Backend
 * answers are awaited through the latest toast or through a change of state such as the screen
 * finishing.
 */
package com.pack.peopleglutton.ui.user;

import static com.pack.peopleglutton.ui.user.CodeLoginTest.assertToast;
import static com.pack.peopleglutton.ui.user.CodeLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPassTest extends AppTestBase {

    @Before
    public void noToast() {
    }

    /** J11: a diner resets a forgotten password with an SMS code and logs in with the new one. */
    @Test
    public void resetsPasswordAndLogsInWithNewOne() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget);
        // The intent that LoginActivity started is used to launch the screen, so the test also
        // covers how login opens it.
        ForgetPassActivity forget = launch(ForgetPassActivity.class, nextStarted(login, ForgetPassActivity.class));

        type(forget, R.id.et_mobile, mobile);
        click(forget, R.id.tv_get_code);
        // This screen marks a sent code by disabling its button, not by showing a countdown view,
        // so the wait is on isEnabled. The toast is checked only after that.
        waitUntil(() -> !forget.findViewById(R.id.tv_get_code).isEnabled());
        assertEquals("验证码获取成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_code, server.lastSmsCode(mobile));
        type(forget, R.id.et_password, "newpass99");
        type(forget, R.id.et_password_again, "newpass99");
        click(forget, R.id.tv_submit);
        // A successful reset finishes the screen, which makes finishing the signal that the reply
        // has arrived.
        waitUntil(forget::isFinishing);
        assertEquals("密码重置成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // The new password must reach MainActivity, which shows the backend stored it.
        assertEquals(MainActivity.class.getName(), logIn(mobile, "newpass99").getComponent().getClassName());
    }

    /** J11 checks of the forgot-password screen, on the screen and by the backend. */
    @Test
    public void forgetPassScreenChecks() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        // Launched with an empty intent, since the field checks do not need the login screen.
        ForgetPassActivity forget = launch(ForgetPassActivity.class, new Intent());

        assertToast(forget, R.id.tv_get_code, "请输入手机号");
        assertToast(forget, R.id.tv_submit, "请输入手机号");
        type(forget, R.id.et_mobile, newMobile());
        click(forget, R.id.tv_get_code);
        waitUntil(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(forget, R.id.et_mobile, mobile);
        // The registered number is filled in, so the next check the screen reaches is the missing
        // code.
        assertToast(forget, R.id.tv_submit, "请输入验证码");
        type(forget, R.id.et_code, "000000");
        // The code is filled before the password so the next check reached is the password length.
        // "abc12" has five characters.
        type(forget, R.id.et_password, "abc12");
        assertToast(forget, R.id.tv_submit, "请输入6-12位的登录密码");
        type(forget, R.id.et_password, "newpass99");
        // The two passwords differ only in their last character.
        type(forget, R.id.et_password_again, "newpass98");
        assertToast(forget, R.id.tv_submit, "两次输入的密码不一致");
        type(forget, R.id.et_password_again, "newpass99");
        // Every field now passes locally, so the backend rejects the wrong code and the screen
        // must stay open.
        click(forget, R.id.tv_submit);
        waitUntil(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(forget.isFinishing());
    }
}
