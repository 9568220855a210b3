/*
 * Checks the main screen a diner lands on after login. The food tab starts selected, chat connects
 * as the diner, and the message tab's badge adds unread chat messages to unread notices. Before
 * logging in, the test connects chat as a second user, sends one private message, and disconnects.
 * It also pushes one system notice, so the expected count is known. The badge sits in the tab's
 * second child.
 */
package com.pack.peopleglutton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.DinerTestBase;
import com.pack.peopleglutton.ui.glutton.GluCirFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;

public class MainTabsTest extends DinerTestBase {

    /**
     * J23: a diner with one unread chat message and one unread notice enters the app: the food tab is open, chat is
     * connected as the diner, the message tab's badge sums both (2), and the circle tab switches the page.
     */
    @Test
    public void mainShowsTabsConnectsChatAndCountsUnread() {
        String mobile = newMobile();
        JsonObject me = register(mobile, "secret12", 1);
        String myId = me.get("user_id").getAsString();
        JsonObject friend = register(newMobile(), "secret12", 1);
        String friendId = friend.get("user_id").getAsString();
        // Connects as the friend using that user's im_token. The short idle lets the connection
        // settle before sending.
        RongIMClient.connect(friend.get("im_token").getAsString(), null);
        idleFor(100);
        RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE, friendId, myId,
                TextMessage.obtain("hi")));
        // Logging the friend out leaves the chat client free for the diner's own connection when
        // the app starts.
        RongIMClient.getInstance().logout();
        server.pushMessage(Integer.parseInt(myId), "系统通知", "欢迎");

        Activity main = enterApp(mobile, "secret12");

        assertTrue(main.findViewById(R.id.nav_item_food).isSelected());
        ViewGroup msgTab = main.findViewById(R.id.nav_item_dig);
        TextView badge = (TextView) msgTab.getChildAt(1);
        // One unread chat message plus one unread notice makes "2". The count arrives
        // asynchronously, so the test waits for it.
        waitUntil(() -> "2".equals(badge.getText().toString()));
        // After entering the app, the chat client is logged in as the diner and no longer as the
        // friend.
        assertEquals(myId, RongIM.getInstance().getCurrentUserId());

        main.findViewById(R.id.nav_item_circle).performClick();
        idleFor(100);
        // The circle tab swaps the fragment in main_container to GluCirFragment.
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof GluCirFragment);
        assertTrue(main.findViewById(R.id.nav_item_circle).isSelected());
    }
}
