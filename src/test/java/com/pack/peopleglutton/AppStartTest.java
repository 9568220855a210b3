package com.pack.peopleglutton;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pack.peopleglutton.ui.sys.SplashActivity;
import com.pack.peopleglutton.ui.user.LoginActivity;

import org.junit.Test;

/**
 * The program's start: the launcher with no stored session hands on to the login screen. Also README's start
 * command, so it prints what each screen shows.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnSplashAndOpensLoginWithoutSession() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        System.out.println("SplashActivity shows: " + screenText(splash));
        idleFor(2500);
        Intent next = nextStarted(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        LoginActivity login = launch(LoginActivity.class, next);
        System.out.println("LoginActivity shows: " + screenText(login));
    }
}
