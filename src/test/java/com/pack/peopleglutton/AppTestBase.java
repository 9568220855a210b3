package com.pack.peopleglutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.caltezo.cache.AppPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.helper.ToastUtils;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.sys.SplashActivity;
import com.pack.peopleglutton.ui.user.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import com.lzy.okgo.OkGo;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the backend replacement, started once on a free loopback port; the
 * app is pointed at it through the peopleglutton.backend setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("peopleglutton.backend", server.url());
        }
    }

    private static final AtomicInteger accounts = new AtomicInteger();

    /**
     * Each test starts with no stored session, an empty chat store, and the process state a new process has: the
     * app's one Toast (else ShadowToast misses later toasts), ButterKnife's click debounce switched on, an event
     * bus without the screens of earlier tests on it, and no file-provider roots of an earlier test's data folder.
     */
    @Before
    public void clearSession() throws ReflectiveOperationException {
        AppPreferences.getInstance(App.getAppContext()).clearAll();
        RongIMClient.resetForTests();
        Field toast = ToastUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Clicks a view once the queued work ran (ButterKnife ignores a click until the previous one's re-enable ran),
     * then runs what the click queued, as a person's next tap comes later.
     */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mobile number no test has registered yet. */
    protected static String newMobile() {
        return String.format("139%08d", accounts.incrementAndGet() + System.nanoTime() % 1000 * 10000);
    }

    /** Calls the backend directly (to set up or check stored state) and returns its data; status must be 1. */
    protected static JsonElement api(String token, String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/api/" + path)
                .header("access-token", token == null ? "" : token).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(body.toString(), 1, body.get("status").getAsInt());
            return body.get("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers an account with the SMS code flow; role 1 diner, 2 seller. Returns the login answer. */
    protected static JsonObject register(String mobile, String password, int role) {
        api(null, "code/sendCode", "account", mobile, "type", "register_mobile");
        return api(null, "user/register", "mobile", mobile, "code", server.lastSmsCode(mobile), "password", password,
                "password_again", password, "role", String.valueOf(role)).getAsJsonObject();
    }

    /**
     * Registers a seller, submits a shop's certification for it (near Tiananmen, Beijing) through the backend and
     * approves it as the platform's review does; returns the login answer of the registration.
     */
    protected static JsonObject registerSellerWithShop(String mobile, String password, String shopName) {
        JsonObject seller = register(mobile, password, 2);
        JsonObject shop = api(seller.get("access_token").getAsString(), "shop/auth", "shop_name", shopName,
                "shop_business_pic", "dev/licence.png", "shop_clean_pic", "dev/permit.png", "province", "北京市",
                "city", "北京市", "area", "东城区", "address", "东长安街1号", "longitude", "116.3975",
                "latitude", "39.9087").getAsJsonObject();
        server.setShopAuthStatus(shop.get("shop_id").getAsInt(), 1);
        return seller;
    }

    /**
     * The program's start with a stored session: logs in on the login screen, then starts the launcher, which
     * routes to the home screen of the account's role; returns that screen, started.
     */
    protected static Activity enterApp(String account, String password) {
        logIn(account, password);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        idleFor(2500);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", home);
        Class<? extends Activity> type = home.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : SellerMainActivity.class;
        return Robolectric.buildActivity(type, home).setup().get();
    }

    /** Logs in on the login screen with account and password; returns the screen login opened. */
    protected static Intent logIn(String account, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        click(login, R.id.tv_login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (network answers arrive on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request the app sent was answered and its answer handled. */
    protected static void waitForAnswers() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its last row, where a paged list asks for its next page, and waits for the answer. */
    protected static void scrollToLast(RecyclerView rows) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idleFor(100);
        waitForAnswers();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity (created, started, resumed and visible). */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, which must be of the expected class. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The visible TextView under root whose text is exactly text, or null. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the screen shows: the texts of its visible TextViews, in layout order. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append(" | ");
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("] | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
