/*
 * Checks WeChat and QQ sign-in from the login screen, with UMShareAPI given a test identity. An
 * openid with no account opens BindMobileActivity. There a phone and SMS code either join an
 * existing account, or, for an unregistered phone, create a new one with a password and role.
 * identity builds the openid and access_token map handed to setTestIdentity. signIn taps a button
 * on a fresh login screen and returns the intent it started. Each openid is built from a new phone
 * number, so every test signs in with an identity of its own.
 */
package com.pack.peopleglutton.ui.user;

import static com.pack.peopleglutton.ui.user.CodeLoginTest.assertToast;
import static com.pack.peopleglutton.ui.user.CodeLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerFirstCommitActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyLoginTest extends AppTestBase {

    @Before
    public void noToast() {
    }

    /**
     * Clears the identities set with setTestIdentity after each test, so no test sees another's
     * sign-in.
     */
    @After
    public void noSignIn() {
        UMShareAPI.clearTestState();
    }

    /**
     * J08 + J09: a first WeChat sign-in has no account yet, so the phone is bound to a new seller account on the
     * bind screen; the next WeChat sign-in logs straight in.
     */
    @Test
    public void wechatSignInBindsNewAccountThenLogsIn() {
        String openid = "wx-" + newMobile();
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, identity(openid));
        // No account has this openid yet, so the sign-in opens the bind screen instead of logging
        // in.
        Intent bindIntent = signIn(R.id.tv_wechat);
        assertEquals(BindMobileActivity.class.getName(), bindIntent.getComponent().getClassName());

        BindMobileActivity bind = launch(BindMobileActivity.class, bindIntent);
        String mobile = newMobile();
        type(bind, R.id.et_mobile, mobile);
        click(bind, R.id.tv_getCode);
        waitUntil(() -> "验证码获取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The new-account fields show after a code is sent for an unregistered phone. For the
        // registered phone in qqSignInBindsExistingAccount they stay hidden.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_new_account).getVisibility());
        type(bind, R.id.et_code, server.lastSmsCode(mobile));
        type(bind, R.id.et_pass, "secret12");
        type(bind, R.id.et_pass_agagin, "secret12");
        // Picks the seller role, which decides the seller screen and role 2 checked below.
        click(bind, R.id.iv_seller);
        click(bind, R.id.tv_submit);
        waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        nextStarted(bind, SellCerFirstCommitActivity.class);
        assertEquals(2, UserPrefs.getRole());

        // Only the local session is ended, and the same identity is still set. The second sign-in
        // therefore goes straight to the seller screen through the binding made above.
        UserSession.logout();
        Intent again = signIn(R.id.tv_wechat);
        assertEquals(SellCerFirstCommitActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(UserSession.getToken().isEmpty());
    }

    /** J08 + J09: a QQ sign-in is bound to an existing account by its phone and code alone. */
    @Test
    public void qqSignInBindsExistingAccount() {
        String mobile = newMobile();
        // The user id is kept to prove the bound sign-in logs into this very account.
        int uid = register(mobile, "secret12", 1).get("user_id").getAsInt();
        UMShareAPI.setTestIdentity(SHARE_MEDIA.QQ, identity("qq-" + mobile));
        BindMobileActivity bind = launch(BindMobileActivity.class, signIn(R.id.tv_qq));

        type(bind, R.id.et_mobile, mobile);
        click(bind, R.id.tv_getCode);
        waitUntil(() -> "验证码获取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // For a registered phone only the code is asked for, with no password or role.
        assertEquals(View.GONE, bind.findViewById(R.id.layout_new_account).getVisibility());
        type(bind, R.id.et_code, server.lastSmsCode(mobile));
        click(bind, R.id.tv_submit);
        waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);

        // The existing diner lands on MainActivity with toUserInfo 1, as with SMS login.
        assertEquals(1, nextStarted(bind, MainActivity.class).getIntExtra("toUserInfo", 0));
        assertEquals(uid, UserSession.getUserId());
    }

    /** J09 checks of the bind screen, for a new account: phone, code and the two passwords. */
    @Test
    public void bindScreenChecks() {
        UMShareAPI.setTestIdentity(SHARE_MEDIA.WEIXIN, identity("wx-" + newMobile()));
        BindMobileActivity bind = launch(BindMobileActivity.class, signIn(R.id.tv_wechat));

        assertToast(bind, R.id.tv_getCode, "请输入手机号");
        assertToast(bind, R.id.tv_submit, "请输入手机号");
        String mobile = newMobile();
        type(bind, R.id.et_mobile, mobile);
        // A phone alone is not enough, and the code check comes next even before any code was
        // requested.
        assertToast(bind, R.id.tv_submit, "请输入验证码");
        // The code is requested only now, and the new-account fields appear after the backend
        // answers, so the password checks can be reached.
        click(bind, R.id.tv_getCode);
        waitUntil(() -> "验证码获取成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_new_account).getVisibility());
        type(bind, R.id.et_code, server.lastSmsCode(mobile));
        assertToast(bind, R.id.tv_submit, "请输入登录密码");
        type(bind, R.id.et_pass, "abc12");
        assertToast(bind, R.id.tv_submit, "请输入6-12位的登录密码");
        type(bind, R.id.et_pass, "secret12");
        assertToast(bind, R.id.tv_submit, "请再次输入登录密码");
        // "secret13" differs from "secret12" by one character, which is enough for the mismatch
        // toast.
        type(bind, R.id.et_pass_agagin, "secret13");
        assertToast(bind, R.id.tv_submit, "两次输入密码不一致");
        // None of the failed checks opened a screen or stored a token.
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertEquals("", UserSession.getToken());
    }

    private static Map<String, String> identity(String openid) {
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", openid);
        // The access token is built from the openid, so each identity's token differs too.
        identity.put("access_token", "token-" + openid);
        return identity;
    }

    /** Taps a sign-in button on the login screen and returns the screen it opens. */
    private static Intent signIn(int button) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, button);
        // The sign-in result arrives asynchronously, so the test waits for a started intent and
        // then takes it with getNextStartedActivity, which removes it from the queue.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
