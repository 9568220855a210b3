/*
 * Drives the seller's ad application screens under Robolectric against the test server, checking
 * both the full purchase path and the form's refusals. Each test creates a fresh seller, walks the
 * screens by clicking views and waiting on the activity's getters, then checks the resulting
 * records through the server API. pickFirstArea is shared by both tests. It relies on listViews to
 * find the picker's columns in the dialog's view tree, and it is called only after the activity
 * reports a selected date.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltezo.dialog.AreaPicker;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** A tall screen, so list rows fit. */
@Config(qualifiers = "w360dp-h1600dp")
public class SellAdTest extends SellerScreensTestBase {

    /**
     * Depth-first walk that appends every ListView under view to out, in child order. It does not
     * descend into a ListView, so lists nested inside one are not collected. That order is what
     * lets pickFirstArea treat indexes 0, 1 and 2 as the picker's successive levels.
     */
    private static void listViews(View view, List<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the region dialog once the areas of the chosen date have arrived, then picks the first of each level. */
    private static void pickFirstArea(SellerAdActivity ad) {
        // The click is repeated inside the wait because the button may not open the dialog until
        // the areas have arrived. Each retry idles so that a dialog opened by the click can appear
        // before it is checked.
        waitUntil(() -> {
            ad.findViewById(R.id.rly_btn_area).performClick();
            idleFor(100);
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof AreaPicker && shown.isShowing();
        });
        for (int level = 0; level < 3; level++) {
            List<ListView> lists = new ArrayList<>();
            listViews(dialogRoot(), lists);
            // Lists are collected again for each level, so a column filled or rebuilt by the
            // previous pick is found. Level n is taken as the n-th list found, and fewer than
            // three lists makes get throw IndexOutOfBoundsException.
            ListView list = lists.get(level);
            idleFor(50);
            // Clicks position 0 with a null view, passing the adapter's id for that row so the
            // item click listener gets the position and id a real tap would give.
            list.performItemClick(null, 0, list.getItemIdAtPosition(0));
            idleFor(50);
        }
    }

    /**
     * J94: from Mine the seller applies for an ad (date, area, an image under the picker's 300 KB compress size,
     * stored and served); the order stays unpaid until paid.
     */
    @Test
    public void sellerBuysAnAdLeftUnpaid() throws IOException {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        Activity main = enterApp(mobile, PW);
        openTab(main, 3);
        main.findViewById(R.id.tv_my_shop_ad).performClick();
        SellAdListActivity list = launch(SellAdListActivity.class, nextStarted(main, SellAdListActivity.class));
        list.findViewById(R.id.tv_apply_ad).performClick();
        SellerAdActivity ad = launch(SellerAdActivity.class, nextStarted(list, SellerAdActivity.class));
        // A zero timestamp means no date has been chosen yet, so this holds until the screen has
        // loaded its date.
        waitUntil(() -> ad.getSelectedTimeStamp() != 0);
        idleFor(500);

        pickFirstArea(ad);
        // The price id turns nonzero once the chosen date and area have a price. The second test
        // shows that paying before then is refused.
        waitUntil(() -> ad.getAdPriceId() != 0);
        ad.findViewById(R.id.iv_ad_pic).performClick();
        LocalMedia picture = pickPicture(ad);
        // Under the 300 KB limit (300 * 1024 = 307200 bytes), the served bytes are compared
        // further down with the picked file itself, not with a compressed copy.
        assertTrue(new File(picture.getPath()).length() < 300 * 1024);
        idleFor(200);
        ad.findViewById(R.id.tv_do).performClick();
        dialogRoot().findViewById(R.id.tv_comfirm_pay).performClick();
        // A nonzero recharge id shows that the confirm-pay dialog has created the order.
        waitUntil(() -> ad.getRechargeId() != 0);
        idleFor(500);

        // For this recharge id, the query returns the unpaid refusal, so the order exists but is
        // not paid.
        assertEquals("订单未支付", refusal(seller, "call_back/query_work", "recharge_id",
                String.valueOf(ad.getRechargeId())));
        JsonObject row = api(seller, "ad/index").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        // Status 1 is what the list reports before payment. After markOrderPaid below, the same
        // first row reads 2.
        assertEquals(1, row.get("status").getAsInt());
        JsonObject file = api(seller, "ad/detail", "ad_id", row.get("ad_id").getAsString()).getAsJsonObject()
                .getAsJsonObject("detail").getAsJsonArray("file").get(0).getAsJsonObject();
        // The ad's first file, fetched from storage by its save_name, must match the picked
        // picture byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(picture.getPath())), served(file.get("save_name").getAsString()));
        server.markOrderPaid(String.valueOf(ad.getRechargeId()));
        row = api(seller, "ad/index").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, row.get("status").getAsInt());
        // A fresh list activity is launched so that it reloads from the server and shows the
        // reviewed label for the now-paid ad.
        SellAdListActivity again = launch(SellAdListActivity.class, new Intent());
        waitForText(again, "已审核");
    }

    /** J94: paying needs a date and area with a price, then an image. */
    @Test
    public void adChecks() {
        String mobile = newMobile();
        newSeller(mobile);
        logIn(mobile, PW);
        SellerAdActivity ad = launch(SellerAdActivity.class, new Intent());
        waitUntil(() -> ad.getSelectedTimeStamp() != 0);
        idleFor(500);

        // Pressing pay with a date selected but no area picked must still give the time-and-area
        // toast.
        ad.findViewById(R.id.tv_do).performClick();
        assertEquals("请选择广告时间和区域", ShadowToast.getTextOfLatestToast());
        pickFirstArea(ad);
        waitUntil(() -> ad.getAdPriceId() != 0);
        // With a priced area but no image, the toast moves on to asking for a picture, while the
        // fee label is already shown.
        ad.findViewById(R.id.tv_do).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(screenText(ad).contains("广告费：￥"));
    }
}
