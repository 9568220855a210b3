/*
 * Covers endorsements from both sides. The static helper endorse builds the data through the
 * backend API alone: a fresh seller with a shop buys slots, the order is marked paid on the test
 * server, the seller invites the diner to each slot, and the diner agrees to each invitation. The
 * tests then check the diner's own list, including reorder and relieve, against
 * my_endorsement_list. They also check another user's page and its "more" list. publishWork and
 * circle are shared with other tests to put a work on the circle tab and open it.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.pack.peopleglutton.ui.glutton.GluttonScreens.*;

public class EndorsementsTest extends AppTestBase {

    /** Lets the clicks of the last step settle (ButterKnife re-enables clicks from the main looper). */
    @After
    public void settleClicks() {
        idleFor(100);
    }

    /**
     * A seller certifies a shop, buys endorsement slots (the test marks the order paid) and invites the diner to
     * each; the diner accepts every invitation.
     */
    static void endorse(String dinerToken, int dinerUid, String shopName, int slots) {
        // Each call registers a new seller, so the positions listed below belong to that seller
        // alone. Pages of 50 assume no more than 50 slots or invitations.
        String seller = registerSellerWithShop(newMobile(), "secret12", shopName).get("access_token").getAsString();
        JsonObject order = api(seller, "endorsement_location/buy_endorsement_create_order", "num",
                String.valueOf(slots), "pay_way", "alipay").getAsJsonObject();
        // Fails early if the server could not mark the order paid, before any positions are
        // listed.
        assertTrue(server.markOrderPaid(order.get("recharge_id").getAsString()));
        JsonArray positions = api(seller, "endorsement_location/index", "page", "1", "page_size", "50")
                .getAsJsonObject().getAsJsonArray("list");
        for (JsonElement p : positions) {
            api(seller, "endorsement_location/invite", "endorsement_id",
                    p.getAsJsonObject().get("endorsement_id").getAsString(), "to_uid", String.valueOf(dinerUid));
        }
        for (JsonElement inv : api(dinerToken, "endorsement_location/invite_me_list", "page", "1", "page_size",
                "50").getAsJsonObject().getAsJsonArray("list")) {
            // Agrees to every invitation in the diner's list, sending type "1".
            api(dinerToken, "endorsement_location/agree", "record_endorsement_id",
                    inv.getAsJsonObject().get("record_endorsement_id").getAsString(), "type", "1");
        }
    }

    static JsonArray endorsementsOf(String token) {
        // Reads the diner's endorsements in backend order, which is the order the screen is
        // compared against.
        return api(token, "endorsement_location/my_endorsement_list", "page", "1", "page_size", "50")
                .getAsJsonObject().getAsJsonArray("list");
    }

    /** J46: from Mine "我的代言" the diner sees the shops it endorses, moves one down and relieves another. */
    @Test
    public void dinerReordersAndRelievesOwnEndorsements() {
        String mobile = newMobile();
        JsonObject diner = register(mobile, "secret12", 1);
        String token = diner.get("access_token").getAsString();
        int uid = diner.get("user_id").getAsInt();
        // Makes two endorsements of one slot each, in this order. The assertion below expects the
        // first one made to be listed first.
        endorse(token, uid, "代言甲" + mobile.substring(7), 1);
        endorse(token, uid, "代言乙" + mobile.substring(7), 1);

        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_me).performClick();
        idleFor(100);
        main.findViewById(R.id.tv_my_ad).performClick();
        GluMyCallShopActivity screen = launch(GluMyCallShopActivity.class,
                nextStarted(main, GluMyCallShopActivity.class));
        // Waiting for the second shop's name means both rows are on screen.
        waitUntil(() -> screenText(screen).contains("代言乙"));
        RecyclerView rows = list(screen, R.id.rcy_my_call_list);
        assertTrue(screenText(screen).indexOf("代言甲") < screenText(screen).indexOf("代言乙"));

        row(rows, 0).findViewById(R.id.tv_btn_down).performClick();
        // Waits until both the backend order and the screen order have flipped, so a change on
        // only one side keeps the test waiting.
        waitUntil(() -> endorsementsOf(token).get(0).getAsJsonObject().get("shop_name").getAsString()
                .startsWith("代言乙") && screenText(screen).indexOf("代言乙") < screenText(screen).indexOf("代言甲"));

        // After the move, 代言甲 is row 1. The list is looked up again because its rows changed.
        row(list(screen, R.id.rcy_my_call_list), 1).findViewById(R.id.tv_btn_relieve).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm).contains("是否解除此代言"));
        clickText(confirm, "确定");
        // Waits until the backend holds one endorsement and the screen no longer shows the
        // relieved shop.
        waitUntil(() -> endorsementsOf(token).size() == 1 && !screenText(screen).contains("代言甲"));
        assertEquals("代言乙" + mobile.substring(7), endorsementsOf(token).get(0).getAsJsonObject()
                .get("shop_name").getAsString());

        // Tapping the remaining row must start the shop screen with at least one extra.
        row(list(screen, R.id.rcy_my_call_list), 0).findViewById(R.id.rly_root).performClick();
        Intent shop = nextStarted(screen, GluShopMainActivity.class);
        assertTrue(shop.getExtras().size() > 0);
    }

    /** A diner's work (one photo), published through the backend; returns its id. */
    public static int publishWork(String token, String desc) {
        // Publishes one photo, described as JSON with save_name, ext, width and height, using
        // shop_id "0", an empty work_id and fixed coordinates. Returns works_id from the reply.
        return api(token, "works/publish", "desc", desc, "is_top", "0", "shop_id", "0", "label_ids", "",
                "work_id", "", "longitude", "116.3975", "latitude", "39.9087", "file",
                "[{\"save_name\":\"dev/work.jpg\",\"ext\":1,\"width\":640,\"height\":480}]")
                .getAsJsonObject().get("works_id").getAsInt();
    }

    /** Opens the circle tab of the home screen, waits for a row showing shown and returns the list, laid out. */
    public static RecyclerView circle(Activity main, String shown) {
        main.findViewById(R.id.nav_item_circle).performClick();
        waitUntil(() -> screenText(main).contains(shown));
        // The list is fetched only after the wait, so its rows exist when it is returned.
        return list(main, R.id.rcy_cir_list);
    }

    /** J47: from a followed user's page (circle → avatar) "more" lists all the shops that user endorses. */
    @Test
    public void dinerSeesAllShopsAnotherUserEndorses() {
        String author = newMobile();
        JsonObject a = register(author, "secret12", 1);
        String authorToken = a.get("access_token").getAsString();
        // Makes seven endorsements for the author, one more than the user page shows.
        endorse(authorToken, a.get("user_id").getAsInt(), "七店" + author.substring(7), 7);
        publishWork(authorToken, "七个代言");
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        api(token, "user/foucs", "obj_uid", a.get("user_id").getAsString());

        Activity main = enterApp(mobile, "secret12");
        RecyclerView circle = circle(main, "七个代言");
        row(circle, 0).findViewById(R.id.iv_shop_head).performClick();
        GluUserCenterActivity centre = launch(GluUserCenterActivity.class, started(main, GluUserCenterActivity.class));
        // Lets the page's requests be answered before its counts are read.
        waitForAnswers();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_hit_call_more).getVisibility());
        // The page shows six shops plus the "more" link, while seven are endorsed.
        assertEquals(6, centre.<RecyclerView>findViewById(R.id.rcy_hit_call_list).getAdapter().getItemCount());

        centre.findViewById(R.id.tv_hit_call_more).performClick();
        GluEndorShopListActivity shops = launch(GluEndorShopListActivity.class,
                started(centre, GluEndorShopListActivity.class));
        // The adapter may be unset until the list loads, so it is checked for null before
        // counting. At least seven rows means all of the author's shops are listed.
        waitUntil(() -> shops.<RecyclerView>findViewById(R.id.rcy_endor_shop_list).getAdapter() != null
                && shops.<RecyclerView>findViewById(R.id.rcy_endor_shop_list).getAdapter().getItemCount() >= 7);
        RecyclerView rows = list(shops, R.id.rcy_endor_shop_list);
        assertTrue(screenText(shops).contains("七店" + author.substring(7)));
        // Row 0 must open a shop screen; started() is the check.
        row(rows, 0).findViewById(R.id.lly_shop).performClick();
        started(shops, GluShopMainActivity.class);
    }
}
