/*
 * Checks that a seller can replace the shop's logo and background from the shop detail screen,
 * with each picture uploaded and stored on the shop. The one test picks a picture under and a
 * picture over the 300 KB compress size, then compares the bytes served from storage with the
 * matching local file.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SellDetailTest extends SellerScreensTestBase {

    /**
     * J81: from Mine the seller picks a new logo (a picture under the picker's 300 KB compress size) and background
     * (one over it); both go up to storage and onto the shop.
     */
    @Test
    public void sellerChangesLogoAndBackground() throws IOException {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        Activity main = enterApp(mobile, PW);
        openTab(main, 3);
        main.findViewById(R.id.iv_me_head_bg).performClick();
        SellDetailActivity detail = launch(SellDetailActivity.class, nextStarted(main, SellDetailActivity.class));
        // Waits for shop text containing the mobile from index 7 on, which shows the screen has
        // loaded the shop.
        waitForText(detail, "店" + mobile.substring(7));

        detail.findViewById(R.id.cly_tabs_container_shop_logo).performClick();
        LocalMedia logo = pickPicture(detail);
        assertTrue(new File(logo.getPath()).length() < 300 * 1024);
        waitForToast("更新成功");
        String logoPath = api(seller, "shop/info").getAsJsonObject().get("shop_sign_pic").getAsString();
        assertFalse(logoPath.isEmpty());
        assertArrayEquals(Files.readAllBytes(Paths.get(logo.getPath())), served(logoPath));

        // Clears earlier toasts so that the next wait sees the background's own success toast, not
        // the one left from the logo.
        ShadowToast.reset();
        detail.findViewById(R.id.rly_btn_sell_user_bg).performClick();
        LocalMedia bg = pickPicture(detail, 400);
        // Over 300 KB the picker compresses the picture, so the served background is compared with
        // getCompressPath rather than the original path.
        assertTrue(new File(bg.getPath()).length() > 300 * 1024);
        waitForToast("更新成功");
        JsonObject shop = api(seller, "shop/info").getAsJsonObject();
        // Changing the background must leave the stored logo path as it was.
        assertEquals(logoPath, shop.get("shop_sign_pic").getAsString());
        assertArrayEquals(Files.readAllBytes(Paths.get(bg.getCompressPath())), served(shop.get("background").getAsString()));
    }
}
