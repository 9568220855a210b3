/*
 * Robolectric tests that start the launcher, login, home and browser screens against the test
 * backend, using the `server` and the helpers this class inherits. They cover five behaviours: SDK
 * and HTTP client setup, routing a seller by shop state, the splash ad flow, the skip label
 * opening the next screen once, and the double back press that exits. The `server` configuration
 * and the app's stored preferences carry over from one step to the next. The ad test therefore
 * resets the ad in `finally`, and later launches open straight to the next screen. `splashTarget`,
 * `shopIdOf`, `startedOf` and `png` are the shared steps: they read the screen the launcher opens,
 * read a seller's shop id from the backend, poll started intents and build an ad image.
 */
package com.pack.peopleglutton.ui.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caltezo.cache.AppPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellCerFirstCommitActivity;
import com.pack.peopleglutton.ui.user.CodeLoginTest;
import com.pack.peopleglutton.ui.user.LoginActivity;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.security.Permission;

import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

    @Before
    public void noToast() {
    }

    /** J01: the application sets up push, share sign-in and the HTTP client that reaches the backend. */
    @Test
    public void appStartSetsUpSdksAndHttpClient() throws Exception {
        // The application singleton must be the app's own `App` class; the next asserts check that
        // push is started outside debug mode and that the share config asks for auth when fetching
        // user info.
        assertTrue(App.getAppContext() instanceof App);
        assertTrue(JPushInterface.isInitialized());
        assertFalse(JPushInterface.isDebugMode());
        assertTrue(UMShareAPI.get(App.getAppContext()).getShareConfig().isNeedAuthOnGetUserInfo());
        // a placeholder host the app names is answered by the backend
        Request request = new Request.Builder().url("http://app.example/api/config/getTime")
                .post(new FormBody.Builder().build()).build();
        // The call goes through the `OkHttpClient` held by `OkGo`, so the request is routed and
        // intercepted the same way as the app's own requests; try-with-resources closes the
        // response body.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(1, body.get("status").getAsInt());
            long time = body.getAsJsonObject("data").get("time").getAsLong();
            // The server time is in seconds, so local milliseconds are divided by 1000 first.
            // Example: local 5,000,000 ms gives 5000 s, a server time of 4990 differs by 10 and
            // passes, and 4900 would fail.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        }
    }

    /**
     * J02: a seller is routed by shop state, at login and again by the launcher from the stored shop id and
     * certification: no shop, a shop not certified yet, a certified shop.
     */
    @Test
    public void launcherRoutesSellerByShopState() {
        // Role 2 registers a seller account with no shop, so both the login screen and the
        // launcher should open the first certification step, and no shop id is stored.
        String noShop = newMobile();
        register(noShop, "secret12", 2);
        assertEquals(SellCerFirstCommitActivity.class.getName(), logIn(noShop, "secret12").getComponent().getClassName());
        assertEquals(0, UserPrefs.getShopId());
        assertEquals(SellCerFirstCommitActivity.class, splashTarget());

        String pending = newMobile();
        registerSellerWithShop(pending, "secret12", "待审核小馆");
        // Auth status 0 leaves this shop uncertified. `shopIdOf` reads the id straight from the
        // backend, not from the app.
        server.setShopAuthStatus(shopIdOf(pending), 0);
        assertEquals(SellCerActivity.class.getName(), logIn(pending, "secret12").getComponent().getClassName());
        assertEquals(shopIdOf(pending), UserPrefs.getShopId());
        assertEquals(SellCerActivity.class, splashTarget());

        String certified = newMobile();
        registerSellerWithShop(certified, "secret12", "已认证小馆");
        // No auth status is set for this shop, and the test expects it to be routed to the seller
        // main screen.
        assertEquals(SellerMainActivity.class.getName(), logIn(certified, "secret12").getComponent().getClassName());
        assertEquals(SellerMainActivity.class, splashTarget());
    }

    /**
     * J03: the splash ad is fetched on the login screen, shown by the launcher with a countdown, and tapping it
     * opens its page in the in-app browser; once the backend has no ad any more, the stored one is cleared.
     */
    @Test
    public void splashAdIsShownAndTapOpensBrowser() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        // The backend now serves the generated PNG as the splash ad, linked to this page.
        server.setSplashAd(png(), "http://www.shop.example/promo");
        try {
            logIn(mobile, "secret12");
            AppPreferences prefs = AppPreferences.getInstance(App.getAppContext());
            // The login screen fetches and saves the ad asynchronously, so the test polls until a
            // local file path is stored.
            waitUntil(() -> !prefs.getSplashAdLocalPath().isEmpty());
            assertEquals("http://www.shop.example/promo", prefs.getSplashAdUrl());

            SplashActivity splash = launch(SplashActivity.class, new Intent());
            // The countdown label starts at 5: the `pass` string followed by the digit.
            assertTrue(screenText(splash).contains(splash.getString(R.string.pass) + "5"));
            ((ImageView) splash.findViewById(R.id.image_welcome)).performClick();
            // Tapping the ad opens the home screen and marks the tap with the `adClick` extra; the
            // default of 0 makes a missing extra fail the assert.
            Intent main = nextStarted(splash, MainActivity.class);
            assertEquals(1, main.getIntExtra("adClick", 0));

            // The ad is removed on the backend before the home screen starts, so that the app's
            // next ad fetch finds none and clears what it stored.
            server.setSplashAd(null, null);
            MainActivity home = launch(MainActivity.class, main);
            // `startedOf` skips any other screens the home screen starts before the browser.
            Intent page = startedOf(home, BrowserActivity.class);
            assertEquals("http://www.shop.example/promo", page.getStringExtra(BrowserActivity.EXTRA_URL));
            BrowserActivity browser = launch(BrowserActivity.class, page);
            assertTrue(screenText(browser).contains("广告"));
            assertFalse(browser.isFinishing());
            waitUntil(() -> prefs.getSplashAdLocalPath().isEmpty() && prefs.getSplashAdUrl().isEmpty());
        } finally {
            // Runs even when an assert fails, so no later test launches with an ad configured.
            server.setSplashAd(null, null);
        }
    }

    /** J02: without a splash image, tapping the skip label opens the next screen once; the 2-s timer opens none. */
    @Test
    public void skipOpensNextScreenOnlyOnce() {
        // No login has happened in this test and the ad test clears the backend ad, so the
        // launcher has no image to show.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        click(splash, R.id.jump_tv);
        nextStarted(splash, LoginActivity.class);
        // Idling 2.5 s lets the 2 s timer fire; if it opened a screen too, the next started
        // activity would not be null.
        idleFor(2500);
        Intent again = shadowOf(splash).getNextStartedActivity();
        assertNull("opened again: " + again, again);
    }

    /** J05: on the login screen a back press asks for a second one; a second one within 500 ms exits. */
    @Test
    public void doubleBackExitsTheApp() throws InterruptedException {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        idleFor(2500);
        LoginActivity login = launch(LoginActivity.class, nextStarted(splash, LoginActivity.class));

        SecurityManager before = System.getSecurityManager();
        // This manager turns `System.exit` into an `ExitTrapped` exception caught below. Its empty
        // `checkPermission` allows every other check, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            // The count is taken as a baseline because toasts from earlier steps stay counted.
            int toasts = ShadowToast.shownToastCount();
            login.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Waiting 600 ms, longer than the 500 ms window, makes the next press count as a first
            // press again, so it shows a second toast instead of exiting.
            Thread.sleep(600);
            login.onBackPressed();
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
            // This press comes within 500 ms of the previous one, so it should call exit;
            // returning normally fails the test.
            login.onBackPressed();
            fail("the app did not exit");
        } catch (ExitTrapped exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restored in `finally` so other tests never run with the exit trap in place.
            System.setSecurityManager(before);
        }
        assertTrue(login.isFinishing());
    }

    /**
     * Extends `SecurityException` because that is the unchecked exception `checkExit` is expected
     * to throw; it carries the exit status requested.
     */
    private static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Starts the launcher with the stored session and returns the class of the screen it opens. */
    private static Class<?> splashTarget() {
        // The 2.5 s idle covers the launcher's 2 s timer. `ClassNotFoundException` is rethrown as
        // an `AssertionError`, so callers need no `throws` clause.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        idleFor(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Requests a login code first so that `server.lastSmsCode` holds a current code for this
     * number. It then logs in by code and reads `shop_id` from the answer.
     */
    private static int shopIdOf(String sellerMobile) {
        api(null, "code/sendCode", "account", sellerMobile, "type", "login_mobile");
        return api(null, "user/loginByMobile", "mobile", sellerMobile, "code", server.lastSmsCode(sellerMobile))
                .getAsJsonObject().get("shop_id").getAsInt();
    }

    /** The first activity of this class the given one started (others it started are skipped). */
    private static Intent startedOf(Activity from, Class<? extends Activity> type) {
        // Polls for up to 15 s. Each non-matching intent is consumed and dropped; when none is
        // pending, it idles 50 ms so the main looper can run and start more.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                idleFor(50);
                continue;
            }
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static byte[] png() {
        // An 8x8 bitmap filled with one opaque colour, compressed to PNG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Checks that the bytes decode back to a bitmap, so an ad that fails to show is not caused
        // by the test image.
        assertNotNull(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()));
        return out.toByteArray();
    }
}
