package com.pack.peopleglutton.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.sys.SplashActivity;

import java.util.Arrays;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    /** J06: a registered diner logs in with account and password and lands on the main screen. */
    @Test
    public void dinerLogsInWithPasswordAndLandsOnMain() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);

        Intent next = logIn(mobile, "secret12");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserSession.getToken().isEmpty());
        assertEquals(1, UserPrefs.getRole());
        // the stored session routes the next start straight to the main screen
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        idleFor(2500);
        nextStarted(splash, MainActivity.class);
    }

    /** The login screen names its controls: login, forgot password, register, the code and the sign-in choices. */
    @Test
    public void loginScreenShowsItsWords() {
        LoginActivity login = launch(LoginActivity.class, new Intent());

        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_login)).getText().toString());
        assertEquals("忘记密码", ((TextView) login.findViewById(R.id.tv_forget)).getText().toString());
        assertEquals("注册", ((TextView) login.findViewById(R.id.tv_regist)).getText().toString());
        String shown = screenText(login);
        for (String word : new String[]{"获取验证码", "QQ", "微信", "微博"}) {
            assertTrue(shown, Arrays.asList(shown.split(" \\| ?")).contains(word));
        }
        click(login, R.id.tv_forget);
        nextStarted(login, ForgetPassActivity.class);
    }
}
