package com.pack.peopleglutton.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.sys.SplashActivity;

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
        assertEquals(1, UserPrefs.getUid());
        // the stored session routes the next start straight to the main screen
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        idleFor(2500);
        nextStarted(splash, MainActivity.class);
    }
}
