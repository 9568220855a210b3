/*
 * UI tests of the friends screens built on SocialTestBase helpers. Diners are created and linked
 * through the user/foucs endpoint. The test then enters the app as one of them, moves between tabs
 * and screens with taps, and waits for names to appear. One test also reads the follow list back
 * from the backend.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.caltezo.widget.TitleBarLayout;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends SocialTestBase {

    /** J43: the friends screen lists friends, fans and followed users on its three tabs; its title icon opens J44. */
    @Test
    public void friendsFansAndFollowingTabs() {
        JsonObject me = diner();
        JsonObject friend = diner();
        JsonObject fan = diner();
        JsonObject idol = diner();
        // A follow in both directions makes friend mutual. fan follows me only, and me follows
        // idol only, so each tab has exactly one expected name.
        api(token(me), "user/foucs", "obj_uid", String.valueOf(uid(friend)));
        api(token(friend), "user/foucs", "obj_uid", String.valueOf(uid(me)));
        api(token(fan), "user/foucs", "obj_uid", String.valueOf(uid(me)));
        api(token(me), "user/foucs", "obj_uid", String.valueOf(uid(idol)));
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_me);
        tap(page.findViewById(R.id.tv_my_friends));
        Activity friends = follow(main, GluMyFriendsActivity.class);

        shown(friends, name(friend));
        tap(friends.findViewById(R.id.rb_fans));
        shown(friends, name(fan));
        tap(friends.findViewById(R.id.rb_focus));
        shown(friends, name(idol));
        // getTitleBar is reached through BaseActivity, which is why the screen is cast.
        clickTitleRight(((com.pack.peopleglutton.base.BaseActivity) friends).getTitleBar());
        nextStarted(friends, GluAddFriendsActivity.class);
    }

    /** J44: search a user by mobile on the add-friends screen and follow them with a tap on the row. */
    @Test
    public void findAndFollowAUser() {
        JsonObject me = diner();
        JsonObject other = diner();
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        clickTitleRight((TitleBarLayout) page.findViewById(R.id.titlebar));
        Activity add = follow(main, GluAddFriendsActivity.class);
        // Lets the screen's startup requests be answered before the search is typed.
        waitForAnswers();
        EditText search = add.findViewById(R.id.et_search_endor);
        search.setText(mobile(other));
        // Only an ACTION_UP Enter key is dispatched; the search relies on that key alone.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        tap(near(shown(add, name(other)), R.id.rly_root));

        shown(add, "已关注");
        // other is the only user me follows, so it must be first in list type "3".
        assertEquals(uid(other), api(token(me), "user/getList", "type", "3").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("uid").getAsInt());
    }

    /** J44 checks: an empty search shows "您啥也没输入哦" and sends nothing. */
    @Test
    public void emptySearchIsRefused() {
        JsonObject me = diner();
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        clickTitleRight((TitleBarLayout) page.findViewById(R.id.titlebar));
        Activity add = follow(main, GluAddFriendsActivity.class);
        EditText search = add.findViewById(R.id.et_search_endor);

        // Enter with an empty box must be refused with a toast.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals("您啥也没输入哦", ShadowToast.getTextOfLatestToast());
    }
}
