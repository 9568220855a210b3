/*
 * Checks seller registration started from the login screen, and the order of the register screen's
 * checks. The main path requests an SMS code, fills in the code the test server issued, picks the
 * seller role and submits. Registering must not log in. A separate password login must then reach
 * the seller's first certification screen with role 2.
 */
package com.pack.peopleglutton.ui.user;

import static com.pack.peopleglutton.ui.user.CodeLoginTest.assertToast;
import static com.pack.peopleglutton.ui.user.CodeLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerFirstCommitActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    @Before
    public void noToast() {
    }

    /** J10: from the login screen a seller account is registered with an SMS code, then logs in as a seller. */
    @Test
    public void registersSellerAndLogsIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.tv_regist);
        RegistActivity regist = launch(RegistActivity.class, nextStarted(login, RegistActivity.class));

        String mobile = newMobile();
        type(regist, R.id.et_mobile, mobile);
        click(regist, R.id.tv_getCode);
        waitUntil(() -> "验证码获取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, regist.findViewById(R.id.tv_getCode).getVisibility());
        // As on the login screen, a code that was sent swaps the button for the countdown.
        assertEquals(View.VISIBLE, regist.findViewById(R.id.countdownView).getVisibility());
        type(regist, R.id.et_code, server.lastSmsCode(mobile));
        type(regist, R.id.et_pass, "secret12");
        // Picks the seller role, which the later role-2 check depends on.
        click(regist, R.id.iv_seller);
        click(regist, R.id.tv_regist);
        waitUntil(regist::isFinishing);
        assertEquals("注册成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The token is still empty after the screen finishes, so registering did not log in.
        assertEquals("", UserSession.getToken());

        Intent next = logIn(mobile, "secret12");
        assertEquals(SellCerFirstCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, UserPrefs.getRole());
    }

    /** J10 checks of the register screen: phone, code, password and a phone already registered. */
    @Test
    public void registerScreenChecks() {
        String taken = newMobile();
        register(taken, "secret12", 1);
        RegistActivity regist = launch(RegistActivity.class, new Intent());

        // The checks are tested in screen order, each field filled right after its check. "123456"
        // is any code and is never sent, because the password check stops the submit.
        assertToast(regist, R.id.tv_getCode, "请输入手机号");
        assertToast(regist, R.id.tv_regist, "请输入手机号");
        type(regist, R.id.et_mobile, taken);
        assertToast(regist, R.id.tv_regist, "请输入验证码");
        type(regist, R.id.et_code, "123456");
        assertToast(regist, R.id.tv_regist, "请输入登录密码");
        type(regist, R.id.et_pass, "abc12");
        assertToast(regist, R.id.tv_regist, "请输入6-12位的登录密码");
        // For a number that is already registered, the backend refuses the code request. The
        // button then stays visible instead of turning into the countdown, and the server holds no
        // code for that number.
        click(regist, R.id.tv_getCode);
        waitUntil(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, regist.findViewById(R.id.tv_getCode).getVisibility());
        assertFalse(regist.isFinishing());
        assertTrue(server.lastSmsCode(taken) == null);
    }
}
