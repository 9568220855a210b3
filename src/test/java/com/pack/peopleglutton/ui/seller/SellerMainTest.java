/*
 * Tests the seller's main screen: its four bottom tabs, and the shop page's content and buttons.
 * Each test registers a seller with a named shop, enters the app as that seller and waits for the
 * shop's name on screen. current reads the fragment shown in seller_main_container, which is how
 * each tab switch is checked.
 */
package com.pack.peopleglutton.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.fragment.SellerIndexFragment;
import com.pack.peopleglutton.ui.seller.fragment.SellerMineFragment;
import com.pack.peopleglutton.ui.seller.fragment.SellerMsgFragment;
import com.pack.peopleglutton.ui.seller.fragment.SellerVipFragment;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellDetailActivity;

import org.junit.Test;

public class SellerMainTest extends SellerScreensTestBase {

    /** J68: a certified seller enters the app on the shop tab and switches through VIP, messages and mine. */
    @Test
    public void sellerSwitchesTabs() {
        String mobile = newMobile();
        registerSellerWithShop(mobile, "secret12", "老王面馆");
        // For this seller account enterApp returns the seller main screen, which the cast relies
        // on.
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        waitUntil(() -> screenText(main).contains("老王面馆"));
        assertTrue(current(main) instanceof SellerIndexFragment);

        main.findViewById(R.id.nav_seller_vip).performClick();
        // Each switch waits on both the fragment type and text it shows, since the tab's content
        // appears after the switch.
        waitUntil(() -> current(main) instanceof SellerVipFragment && screenText(main).contains("老王面馆"));
        main.findViewById(R.id.nav_seller_msg).performClick();
        waitUntil(() -> current(main) instanceof SellerMsgFragment && screenText(main).contains("剩余消息"));
        main.findViewById(R.id.nav_seller_mine).performClick();
        waitUntil(() -> current(main) instanceof SellerMineFragment && screenText(main).contains("老王面馆"));
        // the shop page's VIP button jumps to the VIP tab
        main.selectTab(0);
        idleFor(100);
        main.findViewById(R.id.tv_vip_buy).performClick();
        idleFor(100);
        assertTrue(current(main) instanceof SellerVipFragment);
    }

    /** J70: the shop page shows the shop, its works, and its reviews, dishes and offers tabs; its buttons open the editors. */
    @Test
    public void shopPageShowsWorksDishesAndOffers() {
        String mobile = newMobile();
        JsonObject seller = registerSellerWithShop(mobile, "secret12", "川味小馆");
        String token = seller.get("access_token").getAsString();
        api(token, "works/publish", "desc", "招牌水煮鱼", "file", "[{\"save_name\":\"dev/w1.jpg\",\"ext\":1}]");
        api(token, "menu/add", "name", "水煮鱼", "price", "48.00", "cook_time", "20");
        // Times are sent in seconds; the offer runs from now for seven days (7 × 86400 seconds),
        // so it is current when the offers tab loads.
        long now = System.currentTimeMillis() / 1000;
        api(token, "activity/add", "title", "周末八折", "content", "全场八折", "start_time", String.valueOf(now),
                "end_time", String.valueOf(now + 7 * 86400), "price", "100", "discount", "80");

        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        waitUntil(() -> screenText(main).contains("川味小馆"));
        waitUntil(() -> main.findViewById(R.id.ll_works).getVisibility() == android.view.View.VISIBLE);
        // A newly created shop shows a collect count of "0".
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_collect)).getText().toString());

        ViewPager pager = main.findViewById(R.id.id_stickynavlayout_viewpager);
        // Page 1 of the pager shows the seeded dish and page 2 the seeded offer, each checked by
        // its name.
        pager.setCurrentItem(1);
        waitUntil(() -> screenText(main).contains("水煮鱼"));
        pager.setCurrentItem(2);
        waitUntil(() -> screenText(main).contains("周末八折"));

        main.findViewById(R.id.ll_userinfo).performClick();
        // nextStarted only checks that the detail screen was started; it is never launched.
        nextStarted(main, SellDetailActivity.class);
        idleFor(100);
        main.findViewById(R.id.tv_want_post).performClick();
        nextStarted(main, SellerReleaseActivity.class);
    }

    private static Object current(Activity main) {
        // The cast lets current take any Activity; the fragment found in the container is the tab
        // on show.
        return ((SellerMainActivity) main).getSupportFragmentManager().findFragmentById(R.id.seller_main_container);
    }
}
