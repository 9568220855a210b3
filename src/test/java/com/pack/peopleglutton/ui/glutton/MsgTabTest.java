/*
 * Checks the diner's messages tab against backend state: two diners are made, the first gets one
 * pushed message and one follower through user/foucs, then enters the app. The test waits for the
 * unread dots to match and for the conversation list fragment to attach, then taps each tile in
 * turn and checks the screen each one starts.
 */
package com.pack.peopleglutton.ui.glutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.caltezo.widget.TitleBarLayout;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluAddFriendsActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluInviteMeActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluMyFansActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluRepeatActivity;
import com.pack.peopleglutton.ui.seller.message.SellSystemMessageActivity;

import org.junit.Test;

import io.rong.imkit.fragment.ConversationListFragment;

public class MsgTabTest extends SocialTestBase {

    /** J34: the messages tab shows the server's unread counts, hosts the conversation list, and its tiles open their screens. */
    @Test
    public void messagesTabShowsUnreadCountsAndOpensTiles() {
        // me is the diner whose tab is checked; fan exists only to follow me.
        JsonObject me = diner();
        JsonObject fan = diner();
        server.pushMessage(uid(me), "开业通知", "新店开张");
        api(token(fan), "user/foucs", "obj_uid", String.valueOf(uid(me)));
        Activity main = enter(me);

        View page = tab(main, R.id.nav_item_dig);

        TextView sysDot = page.findViewById(R.id.nav_tv_dot_sys);
        TextView fansDot = page.findViewById(R.id.nav_tv_dot_focus);
        // Both dots are polled until they read 1 (one pushed message, one follower), since they
        // may not be filled yet when the tab first shows.
        waitUntil(() -> "1".equals(sysDot.getText().toString()) && "1".equals(fansDot.getText().toString()));
        assertEquals(View.VISIBLE, sysDot.getVisibility());
        assertEquals(View.VISIBLE, fansDot.getVisibility());
        // Nothing was seeded for invitations, so that dot stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.nav_tv_dot_invite).getVisibility());
        waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist) instanceof ConversationListFragment);

        // Each tap is checked before the next, so every started screen is matched to its own tile.
        tap(page.findViewById(R.id.tv_system_msg));
        nextStarted(main, SellSystemMessageActivity.class);
        tap(page.findViewById(R.id.tv_fans_msg));
        nextStarted(main, GluMyFansActivity.class);
        tap(page.findViewById(R.id.tv_invite_msg));
        nextStarted(main, GluInviteMeActivity.class);
        tap(page.findViewById(R.id.tv_repeat_msg));
        nextStarted(main, GluRepeatActivity.class);
        clickTitleRight((TitleBarLayout) page.findViewById(R.id.titlebar));
        nextStarted(main, GluAddFriendsActivity.class);
    }
}
