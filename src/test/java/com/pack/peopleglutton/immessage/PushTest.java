/*
 * Tests what happens when a diner taps a push notification: it decides which screen opens. Each
 * case sends the broadcast the push service would send to the app's own package, lets the main
 * looper run the receiver, and then reads the activity the application started. Notification types
 * 1, 3 and 5 open their own screens, and type 6 opens nothing. A chat push opens the conversation
 * and sets App.openedFromPush. The back handling of the chat screen reads and clears that flag, so
 * the order of the two back presses matters.
 */
package com.pack.peopleglutton.immessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.MainActivity;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluMyFansActivity;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;
import com.pack.peopleglutton.ui.seller.message.SellerSysMsgDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    /** Sends the broadcast JPush sends when the user taps one of its notifications. */
    private static Intent tapNotification(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the broadcast to the app's package means only the app's own receiver gets it.
        // The extra carries the JSON payload that holds the type and obj_id.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        // The receiver runs on the main looper, so it must get a chance to run before the started
        // activity is read.
        idleFor(100);
        // getNextStartedActivity removes the intent it returns, so each tap sees only what it
        // started itself. It returns null when nothing was started, which the type 6 check relies
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * J95: tapping a push notification opens the screen of its type: a platform message shows that message,
     * a fans push opens the diner's fans and a product push the product; a seller-only type opens nothing
     * for a diner.
     */
    @Test
    public void notificationTapOpensTheScreenOfItsType() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        // pushMessage needs the user id from the session, so the login must happen first.
        int msgId = server.pushMessage(UserSession.getUserId(), "系统维护", "今晚十点系统维护一小时");

        Intent detail = tapNotification("{\"type\":1,\"obj_id\":" + msgId + "}");
        assertEquals(SellerSysMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen loads the message by the id in the intent, and that text comes from
        // the server, so the test waits for it.
        SellerSysMsgDetailActivity message = launch(SellerSysMsgDetailActivity.class, detail);
        waitUntil(() -> screenText(message).contains("今晚十点系统维护一小时"));

        assertEquals(GluMyFansActivity.class.getName(),
                tapNotification("{\"type\":3,\"obj_id\":0}").getComponent().getClassName());
        Intent product = tapNotification("{\"type\":5,\"obj_id\":7}");
        assertEquals(GluProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // obj_id 7 arrives as the int extra work_id. The default of 0 would show up if the extra
        // were missing.
        assertEquals(7, product.getIntExtra("work_id", 0));
        assertNull(tapNotification("{\"type\":6,\"obj_id\":0}"));
    }

    /**
     * J96: a tapped chat push from another diner opens the conversation with that diner; back from it goes to the
     * home screen once.
     */
    @Test
    public void chatPushTapOpensTheConversation() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        String sender = register(newMobile(), "secret12", 1).get("user_id").getAsString();
        logIn(mobile, "secret12");
        Application app = RuntimeEnvironment.getApplication();
        // The chat push click carries the conversation type, the target, the sender and a display
        // name. Only the target is checked against the opened uri.
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(app.getPackageName())
                .putExtra("conversationType", "private").putExtra("targetId", sender).putExtra("senderId", sender)
                .putExtra("senderName", "小王"));
        idleFor(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RongChatActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals(sender, opened.getData().getQueryParameter("targetId"));
        // The click handling raises this flag before any screen is launched.
        assertTrue(App.openedFromPush);

        RongChatActivity chat = launch(RongChatActivity.class, opened);
        assertTrue(screenText(chat).contains("小王"));
        // The first back press from a chat that a push opened goes to MainActivity and clears the
        // flag.
        chat.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertFalse(App.openedFromPush);
        // With the flag already cleared, a second back press starts no activity.
        chat.onBackPressed();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }
}
