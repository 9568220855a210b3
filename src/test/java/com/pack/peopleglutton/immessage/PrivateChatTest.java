package com.pack.peopleglutton.immessage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluMyFriendsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class PrivateChatTest extends SocialTestBase {

    /**
     * J36: a diner opens a chat with a friend from the friends list and sends a message; the friend sees the
     * conversation with an unread count in the messages tab, opens it and reads the message.
     */
    @Test
    public void friendsChatAndTheReceiverSeesTheUnreadConversation() {
        JsonObject a = diner();
        JsonObject b = diner();
        api(token(a), "user/foucs", "obj_uid", String.valueOf(uid(b)));
        api(token(b), "user/foucs", "obj_uid", String.valueOf(uid(a)));

        Activity main = enter(a);
        View page = tab(main, R.id.nav_item_me);
        tap(page.findViewById(R.id.tv_my_friends));
        Activity friends = follow(main, GluMyFriendsActivity.class);
        tap(near(shown(friends, name(b)), R.id.csl_root));
        Activity chat = openChat(friends);
        shown(chat, "聊天中请勿轻信转账、汇款等信息，谨防诈骗。"); // the platform's chat tip
        shown(chat, "发送");
        EditText input = findEdit((ViewGroup) chat.getWindow().getDecorView());
        input.setText("你好，今晚一起吃饭吗");
        tap(shown(chat, "发送"));
        idleFor(100);

        RongIM.getInstance().logout(); // a's device goes offline; b uses another device
        Activity bMain = enter(b);
        tab(bMain, R.id.nav_item_dig);
        TextView title = shown(bMain, name(a));
        ViewGroup row = (ViewGroup) title.getParent().getParent();
        shown(bMain, "你好，今晚一起吃饭吗");
        assertEquals("1", ((TextView) row.getChildAt(2)).getText().toString());

        tap(row);
        Activity bChat = openChat(bMain);
        assertEquals(String.valueOf(uid(a)), bChat.getIntent().getData().getQueryParameter("targetId"));
        shown(bChat, "你好，今晚一起吃饭吗");
        assertEquals(0, RongIMClient.getInstance().getTotalUnreadCount(Conversation.ConversationType.PRIVATE));
    }

    /** J36: the greet check refuses a chat with a user who has blocked the diner: "不能聊天" and no chat opens. */
    @Test
    public void blockedUserCannotBeChattedWith() {
        JsonObject a = diner();
        JsonObject b = diner();
        api(token(a), "user/foucs", "obj_uid", String.valueOf(uid(b)));
        api(token(b), "user/foucs", "obj_uid", String.valueOf(uid(a)));
        Activity main = enter(a);
        View page = tab(main, R.id.nav_item_me);
        tap(page.findViewById(R.id.tv_my_friends));
        Activity friends = follow(main, GluMyFriendsActivity.class);
        TextView row = shown(friends, name(b));
        api(token(b), "user/black", "obj_uid", String.valueOf(uid(a)));

        tap(near(row, R.id.csl_root));

        waitUntil(() -> "不能聊天".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, org.robolectric.Shadows.shadowOf(friends).getNextStartedActivity());
    }

    /** The chat the screen opened: a rong://…/conversation/private view intent that resolves to the chat screen. */
    private static Activity openChat(Activity from) {
        waitUntil(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent open = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(RongChatActivity.class.getName(),
                from.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        return launch(RongChatActivity.class, open);
    }

    private static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                EditText found = findEdit((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
