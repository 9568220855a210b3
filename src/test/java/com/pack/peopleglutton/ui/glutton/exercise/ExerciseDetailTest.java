/*
 * Walks a diner from a seeded shop's offer tab to the offer detail screen and checks what that
 * screen shows. The test seeds a shop, a menu dish and an offer that covers it, opens the shop
 * page and switches to the third tab. It waits for the coupon fragment's list to show the offer,
 * clicks the offer, checks that the started intent carries the offer's id, and launches the detail
 * screen from that intent. The period shown is compared with the times the backend stored for the
 * offer.
 */
package com.pack.peopleglutton.ui.glutton.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainCouponFragment;

import org.junit.Test;

public class ExerciseDetailTest extends ShopVisitTestBase {

    /**
     * J65: from the shop page's 最新优惠 tab the diner opens an offer: title, the offer price with the usual price
     * struck through, the period, the text and the dish it covers.
     */
    @Test
    public void offerDetailShowsPricesPeriodAndDishes() {
        Shop shop = seedShop("周末食堂");
        int menu = seedMenu(shop, "烤肉", "秘制烤串", "36");
        int offer = seedOffer(shop, "烤串半价", menu);
        GluShopMainActivity page = openShopAsDiner(shop);

        clickTab((ViewGroup) page.findViewById(R.id.id_stickynavlayout_indicator), 2);
        // A one-element array lets the lambda passed to waitUntil hand back the list it finds,
        // because a local variable captured by a lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // The coupon fragment or its view may not exist until the tab switch settles, so each
            // poll scans the fragment manager again instead of looking it up once.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof GluShopMainCouponFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                }
            }
            // Waiting for the list alone would race the backend load, because the offer row must
            // be present before it is clicked.
            return list[0] != null && itemWithText(list[0], "烤串半价") != null;
        });
        itemWithText(list[0], "烤串半价").findViewById(R.id.ll_content).performClick();
        // nextStarted only yields the intent, so the test can check its extra before it launches
        // the detail screen itself.
        Intent intent = nextStarted(page, GluExerciseDetailActivity.class);
        assertEquals(offer, intent.getIntExtra("activity_id", 0));
        GluExerciseDetailActivity detail = launch(GluExerciseDetailActivity.class, intent);

        TextView name = detail.findViewById(R.id.tv_name);
        // The name appears only once the detail has loaded, so this wait guards every check below
        // it.
        waitUntil(() -> "烤串半价".equals(name.getText().toString()));
        assertEquals("¥68", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        TextView old = detail.findViewById(R.id.tv_old_price);
        assertEquals("¥99", old.getText().toString());
        // The usual price counts as struck through only when the paint flags include
        // STRIKE_THRU_TEXT_FLAG.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The expected period is built from the backend's own start_time and end_time, joined by "
        // —— ", so the check holds whatever times the seeded offer received.
        com.google.gson.JsonObject stored = api(shop.token, "activity/detail", "activity_id", String.valueOf(offer))
                .getAsJsonObject();
        assertEquals(stored.get("start_time").getAsString() + " —— " + stored.get("end_time").getAsString(),
                ((TextView) detail.findViewById(R.id.tv_limit_time)).getText().toString());
        String text = screenText(detail);
        assertTrue(text, text.contains("最新优惠") && text.contains("烤串半价，欢迎光临") && text.contains("秘制烤串"));
    }
}
