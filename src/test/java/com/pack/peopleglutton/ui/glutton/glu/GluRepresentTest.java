/*
 * Checks the endorser grid on a shop's page and the full list behind its "查看更多" tile.
 * seatEndorsers drives the backend through the whole seating flow. It orders positions, marks the
 * order paid on the test server, and then, for each position listed, registers a new diner, sends
 * that diner an invitation and has them agree. The tests then open the shop as a diner and look
 * for the endorsers' usernames, which name fetches, in the grid and in the list.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GluRepresentTest extends ShopVisitTestBase {

    /**
     * The shop buys n endorsement positions (a paid order) and each is taken by a new diner through an accepted
     * invitation; returns the endorsers' logins in seating order.
     */
    private static List<JsonObject> seatEndorsers(Shop shop, int n) {
        // The order's id comes back as recharge_id, and the test server is told that order is paid
        // before the positions are listed.
        int order = api(shop.token, "endorsement_location/buy_endorsement_create_order", "num", String.valueOf(n),
                "pay_way", "alipay").getAsJsonObject().get("recharge_id").getAsInt();
        server.markOrderPaid(String.valueOf(order));
        List<JsonObject> endorsers = new ArrayList<>();
        // One diner is seated for each position the index returns, so the number of endorsers
        // follows the backend's list rather than n directly.
        for (com.google.gson.JsonElement position : api(shop.token, "endorsement_location/index").getAsJsonObject()
                .getAsJsonArray("list")) {
            JsonObject diner = register(newMobile(), "secret12", 1);
            String token = diner.get("access_token").getAsString();
            api(shop.token, "endorsement_location/invite", "endorsement_id",
                    position.getAsJsonObject().get("endorsement_id").getAsString(),
                    "to_uid", diner.get("user_id").getAsString());
            // The first invitation is taken, because each diner is freshly registered and has just
            // received exactly one invitation, the one sent above.
            String record = api(token, "endorsement_location/invite_me_list").getAsJsonObject().getAsJsonArray("list")
                    .get(0).getAsJsonObject().get("record_endorsement_id").getAsString();
            api(token, "endorsement_location/agree", "record_endorsement_id", record, "type", "1");
            endorsers.add(diner);
        }
        return endorsers;
    }

    /**
     * Each call asks the backend again with the endorser's own token, so calling it inside a loop
     * makes one request per endorser.
     */
    private static String name(JsonObject login) {
        return api(login.get("access_token").getAsString(), "user/getUserInfo").getAsJsonObject().get("username")
                .getAsString();
    }

    /** The shop page's endorser grid once it shows this many tiles, laid out. */
    private static GridView endorserGrid(GluShopMainActivity page, int tiles) {
        GridView grid = page.findViewById(R.id.expandgridview_invite);
        // The child count is waited on as well as the adapter count, so the tiles exist as views
        // before they are searched and clicked.
        waitUntil(() -> grid.getAdapter().getCount() == tiles && grid.getChildCount() == tiles);
        return grid;
    }

    /**
     * J63: a shop with eight endorsers shows seven on its page and a "查看更多" tile, which lists all eight on the
     * endorsers screen; an endorser there opens their user centre.
     */
    @Test
    public void moreTileListsAllEndorsers() {
        Shop shop = seedShop("代言小馆");
        List<JsonObject> endorsers = seatEndorsers(shop, 8);
        GluShopMainActivity page = openShopAsDiner(shop);

        // Eight tiles are expected for eight endorsers: by the test's own description, seven
        // endorsers plus the "查看更多" tile.
        GridView grid = endorserGrid(page, 8);
        assertNotNull(itemWithText(grid, name(endorsers.get(0))));
        itemWithText(grid, "查看更多").findViewById(R.id.layout_content).performClick();
        Intent more = nextStarted(page, GluRepresentActivity.class);
        // The endorsers screen is opened with the shop's uid as its "uid" extra.
        assertEquals(shop.uid, more.getIntExtra("uid", 0));
        GluRepresentActivity list = launch(GluRepresentActivity.class, more);

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        String last = name(endorsers.get(7));
        // The wait is on the eighth endorser, the one the shop page does not show, so it only
        // passes once the full list has loaded.
        waitUntil(() -> itemWithText(spread(rows), last) != null);
        String text = screenText(list);
        for (JsonObject endorser : endorsers) {
            assertTrue(text, text.contains(name(endorser)));
        }
        itemWithText(rows, last).findViewById(R.id.ll_content).performClick();
        Intent centre = nextStarted(list, GluUserCenterActivity.class);
        // The user-centre intent carries the clicked endorser's user_id under EXTRA_SHOP_ID.
        assertEquals(endorsers.get(7).get("user_id").getAsInt(),
                centre.getIntExtra(GluUserCenterActivity.Launcher.EXTRA_SHOP_ID, 0));
    }

    /** J63: with seven endorsers the grid shows them all and no "查看更多" tile. */
    @Test
    public void sevenEndorsersShowNoMoreTile() {
        Shop shop = seedShop("七人小馆");
        List<JsonObject> endorsers = seatEndorsers(shop, 7);
        GluShopMainActivity page = openShopAsDiner(shop);

        // With seven endorsers the grid must settle at seven tiles, one per endorser.
        GridView grid = endorserGrid(page, 7);

        // At exactly seven endorsers no tile reads "查看更多", while the last seated endorser is still
        // shown.
        assertNull(itemWithText(grid, "查看更多"));
        assertNotNull(itemWithText(grid, name(endorsers.get(6))));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_invite).getVisibility());
    }
}
