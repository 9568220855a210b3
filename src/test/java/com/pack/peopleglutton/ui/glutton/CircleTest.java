/*
 * Checks that the circle tab lists works from the users a diner follows and the shops the diner
 * collects, and leaves out a stranger's. Three accounts each publish a photo work whose text
 * includes their user id, which makes the rows unique. A new diner then enters the app, follows
 * the friend and collects the shop through the API, and only then opens the circle tab. Tapping
 * the friend's row must start the work detail screen with the published work id.
 */
package com.pack.peopleglutton.ui.glutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;

import org.junit.Test;

public class CircleTest extends DinerTestBase {

    /**
     * A single photo entry with ext 1, shared by all three works.
     */
    private static final String PHOTO = "[{\"ext\":1,\"save_name\":\"dev/plate.jpg\",\"width\":800,\"height\":600}]";

    /**
     * J32: the circle tab shows the works of the people the diner follows and of the shops the diner collects (not
     * a stranger's); a followed diner's row opens the work's detail screen.
     */
    @Test
    public void circleShowsFollowedPeopleAndCollectedShops() {
        JsonObject friend = register(newMobile(), "secret12", 1);
        // Adding the user id makes this text unique, so rowShowing can't match a row from another
        // run.
        String friendWork = "朋友的早餐 " + friend.get("user_id").getAsString();
        String friendWorkId = api(friend.get("access_token").getAsString(), "works/publish", "desc", friendWork,
                "file", PHOTO).getAsJsonObject().get("works_id").getAsString();
        String shop = "圈子小馆" + newMobile();
        JsonObject seller = registerSellerWithShop(newMobile(), "secret12", shop);
        String shopWork = "本店新菜 " + seller.get("user_id").getAsString();
        api(seller.get("access_token").getAsString(), "works/publish", "desc", shopWork, "file", PHOTO);
        JsonObject stranger = register(newMobile(), "secret12", 1);
        String strangerWork = "路人的午餐 " + stranger.get("user_id").getAsString();
        api(stranger.get("access_token").getAsString(), "works/publish", "desc", strangerWork, "file", PHOTO);

        Activity main = enterAsDiner(newMobile());
        String token = UserSession.getToken();
        api(token, "user/foucs", "obj_uid", friend.get("user_id").getAsString());
        // shopIdOf finds the shop by name through the shop list search, taking the first hit.
        api(token, "shop/collect", "shop_id", shopIdOf(token, shop));
        // The tab is opened only after the follow and collect calls, so its first load already
        // reflects them.
        tap(main.findViewById(R.id.nav_item_circle));

        RecyclerView circle = main.findViewById(R.id.rcy_cir_list);
        // rowShowing lays the list out each time it is called, so this check can pass once both
        // rows have loaded.
        waitUntil(() -> rowShowing(circle, friendWork) != null && rowShowing(circle, shopWork) != null);
        // Checked after the other two have appeared, so the list has loaded before the stranger's
        // row is found missing.
        assertNull(rowShowing(circle, strangerWork));

        tap(rowShowing(circle, friendWork).findViewById(R.id.ll_cover_project));
        Intent detail = nextStarted(main, GluProductDetailActivity.class);
        // The work_id extra must equal the works_id returned when the friend published.
        assertEquals(Integer.parseInt(friendWorkId), detail.getIntExtra("work_id", 0));
    }
}
