package com.pack.peopleglutton;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.widget.TitleBarLayout;
import com.google.gson.JsonObject;

import org.junit.After;

/** Helpers of the diner-side social and message tests: accounts, tabs, rows found by their text. */
public abstract class SocialTestBase extends AppTestBase {

    protected static final String PW = "secret12";

    /** Registers a diner and returns its login answer (user_id, access_token, ...) with its mobile added. */
    protected static JsonObject diner() {
        String mobile = newMobile();
        JsonObject login = register(mobile, PW, 1);
        login.addProperty("mobile", mobile);
        return login;
    }

    /** Enters the app as this account (see enterApp). */
    protected static Activity enter(JsonObject login) {
        return enterApp(login.get("mobile").getAsString(), PW);
    }

    protected static String mobile(JsonObject login) {
        return login.get("mobile").getAsString();
    }

    protected static int uid(JsonObject login) {
        return login.get("user_id").getAsInt();
    }

    protected static String token(JsonObject login) {
        return login.get("access_token").getAsString();
    }

    protected static String name(JsonObject login) {
        return api(token(login), "user/getUserInfo", "uid", String.valueOf(uid(login))).getAsJsonObject()
                .get("username").getAsString();
    }

    /**
     * ButterKnife turns all its click handlers off after a click until a posted runnable turns them on again; a
     * test that ends right after such a click must not leave them off for the next test.
     */
    @After
    public void runWhatTheLastClickPosted() {
        try {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (RuntimeException ignored) {
            // the test's own outcome stands
        }
    }

    /**
     * Clicks a bottom tab of the main screen, lets the tab load and returns the tab's page (its fragment's view);
     * forgets what the screen started before.
     */
    protected static View tab(Activity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        idleFor(100);
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // only what the tab opens counts
        }
        Class<?> page = buttonId == com.pack.peopleglutton.R.id.nav_item_dig
                ? com.pack.peopleglutton.ui.glutton.GluMsgFragment.class
                : com.pack.peopleglutton.ui.glutton.gluttoncenter.GluttonMineFragment.class;
        for (android.support.v4.app.Fragment f
                : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("the tab shows no " + page.getSimpleName());
    }

    /** Clicks the image on the right of a title bar. */
    protected static void clickTitleRight(TitleBarLayout bar) {
        View right = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                right = bar.getChildAt(i);
            }
        }
        assertNotNull("no image on the right of the title bar", right);
        right.performClick();
    }

    /** Waits until the screen shows a view with this text and returns it. */
    protected static TextView shown(Activity activity, String text) {
        waitUntil(() -> withText(activity.getWindow().getDecorView(), text) != null);
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The view with id in the nearest ancestor of inside (or inside itself) that holds one: e.g. a button of a list row. */
    protected static View near(View inside, int id) {
        View v = inside;
        while (v.getId() != id && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.getId() == id ? v : v.findViewById(id);
    }

    /** Launches the screen the given one started, which must be of the expected class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity();
        assertNotNull("no activity was started", next);
        org.junit.Assert.assertNotNull("started " + next, next.getComponent());
        org.robolectric.android.controller.ActivityController<T> screen =
                org.robolectric.Robolectric.buildActivity(expected, nextStarted(from, expected)).setup();
        opened.add(screen);
        return screen.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened =
            new java.util.ArrayList<>();

    /** Screens a test opened are closed after it, so none of them answers the next test's events. */
    @After
    public void closeOpenedScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        opened.clear();
    }

    /** Clicks the view and lets what the click posted run (a dialog attaches, click handlers turn on again). */
    protected static void tap(View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** From the messages tab of the main screen: the add-friends screen, a search for other, and its home page. */
    protected static Activity openProfileOf(Activity main, JsonObject other) {
        View msgTab = tab(main, com.pack.peopleglutton.R.id.nav_item_dig);
        clickTitleRight((TitleBarLayout) msgTab.findViewById(com.pack.peopleglutton.R.id.titlebar));
        Activity add = follow(main, com.pack.peopleglutton.ui.glutton.gluttoncenter.GluAddFriendsActivity.class);
        waitForAnswers();
        android.widget.EditText search = add.findViewById(com.pack.peopleglutton.R.id.et_search_endor);
        search.setText(mobile(other));
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        near(shown(add, name(other)), com.pack.peopleglutton.R.id.iv_endor_head).performClick();
        return follow(add, com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity.class);
    }
}
