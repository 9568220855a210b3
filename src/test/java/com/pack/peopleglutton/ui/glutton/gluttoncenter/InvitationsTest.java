/*
 * Tests the invitations screen. A seller created through the backend buys positions, the test
 * server marks the order paid, and the seller invites the diner. The diner then accepts or
 * declines from the screen reached on the messages tab. Outcomes are checked by waiting for the
 * row to leave the view tree and by reading my_endorsement_list from the backend. One test has a
 * rival take the position after the row is shown, and one checks paging.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;

import org.junit.Test;

public class InvitationsTest extends SocialTestBase {

    /** A seller with a shop buys one endorsement position (paid by the test) and invites the diner to it. */
    private static String[] invite(JsonObject diner, String shopName) {
        // Returns the seller's token at index 0 and the position id at index 1.
        // acceptingATakenPositionFails uses them to invite a second diner to the same position.
        // Only one slot is bought, so the first listed position is that slot.
        JsonObject seller = registerSellerWithShop(newMobile(), PW, shopName);
        String t = token(seller);
        String order = api(t, "endorsement_location/buy_endorsement_create_order", "num", "1", "pay_way", "alipay")
                .getAsJsonObject().get("recharge_id").getAsString();
        server.markOrderPaid(order);
        String position = api(t, "endorsement_location/index").getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().get("endorsement_id").getAsString();
        api(t, "endorsement_location/invite", "endorsement_id", position, "to_uid", String.valueOf(uid(diner)));
        return new String[] {t, position};
    }

    /** J38: the diner sees the invitation count on the messages tab, opens the invitations and accepts; the shop becomes one they endorse. */
    @Test
    public void dinerAcceptsAnEndorsementInvitation() {
        JsonObject me = diner();
        invite(me, "老王烧烤");
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        TextView dot = page.findViewById(R.id.nav_tv_dot_invite);
        // The invite badge reads "1" once the pending invitation is counted.
        waitUntil(() -> "1".equals(dot.getText().toString()));
        tap(page.findViewById(R.id.tv_invite_msg));
        Activity invites = follow(main, GluInviteMeActivity.class);

        // near() finds the accept control in the row that holds the shop name.
        tap(near(shown(invites, "老王烧烤"), R.id.tv_do));

        // Waits until no view shows the shop name, which means the row is gone.
        waitUntil(() -> withText(invites.getWindow().getDecorView(), "老王烧烤") == null);
        assertEquals("老王烧烤", api(token(me), "endorsement_location/my_endorsement_list").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("shop_name").getAsString());
    }

    /** J38: declining takes the invitation off the list and the diner endorses nothing. */
    @Test
    public void dinerDeclinesAnEndorsementInvitation() {
        JsonObject me = diner();
        invite(me, "小李面馆");
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        tap(page.findViewById(R.id.tv_invite_msg));
        Activity invites = follow(main, GluInviteMeActivity.class);

        tap(near(shown(invites, "小李面馆"), R.id.tv_cancel_do));

        waitUntil(() -> withText(invites.getWindow().getDecorView(), "小李面馆") == null);
        assertEquals(0, api(token(me), "endorsement_location/my_endorsement_list").getAsJsonObject()
                .getAsJsonArray("list").size());
    }

    /** J38 error path: another invited diner took the position first; accepting shows the backend's reason and changes nothing. */
    @Test
    public void acceptingATakenPositionFails() {
        JsonObject me = diner();
        JsonObject rival = diner();
        String[] sellerAndPosition = invite(me, "阿强火锅");
        // Both diners are now invited to the one position.
        api(sellerAndPosition[0], "endorsement_location/invite", "endorsement_id", sellerAndPosition[1],
                "to_uid", String.valueOf(uid(rival)));
        String rivalInvite = api(token(rival), "endorsement_location/invite_me_list").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("record_endorsement_id").getAsString();
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        tap(page.findViewById(R.id.tv_invite_msg));
        Activity invites = follow(main, GluInviteMeActivity.class);
        TextView row = shown(invites, "阿强火锅");
        // The row is already on screen before the rival agrees, so the diner taps a row for a
        // position the rival now holds. This order of steps is what the test depends on.
        api(token(rival), "endorsement_location/agree", "type", "1", "record_endorsement_id", rivalInvite);

        tap(near(row, R.id.tv_do));

        // The toast text comes from the backend's reply.
        waitUntil(() -> "邀请不存在或已处理".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, api(token(me), "endorsement_location/my_endorsement_list").getAsJsonObject()
                .getAsJsonArray("list").size());
    }

    /** J38: with more invitations than one page holds, scrolling to the end lists the next page too. */
    @Test
    public void scrollingToTheEndListsTheNextPage() {
        JsonObject me = diner();
        String seller = token(registerSellerWithShop(newMobile(), PW, "十一位"));
        // Buys eleven slots; page_size "11" below lists all of them for inviting.
        server.markOrderPaid(api(seller, "endorsement_location/buy_endorsement_create_order", "num", "11", "pay_way", "alipay")
                .getAsJsonObject().get("recharge_id").getAsString());
        for (JsonElement position : api(seller, "endorsement_location/index", "page_size", "11").getAsJsonObject()
                .getAsJsonArray("list")) {
            api(seller, "endorsement_location/invite", "endorsement_id",
                    position.getAsJsonObject().get("endorsement_id").getAsString(), "to_uid", String.valueOf(uid(me)));
        }
        logIn(mobile(me), PW);
        // The screen is opened directly after logIn, with an empty intent.
        GluInviteMeActivity invites = launch(GluInviteMeActivity.class, new Intent());
        // The first load holds at least ten invitations; the eleventh appears only after scrolling
        // to the last row.
        waitUntil(() -> invites.getMAdapter().getDatas().size() >= 10);

        scrollToLast(invites.findViewById(R.id.rcy_invite_me));

        waitUntil(() -> invites.getMAdapter().getDatas().size() == 11);
    }
}
