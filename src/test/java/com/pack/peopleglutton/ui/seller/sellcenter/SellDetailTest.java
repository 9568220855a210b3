package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SellDetailTest extends SellerTestBase {

    /** A picked image file (PNG bytes) as the picker hands it back, compressed as the logo picker asks. */
    private static Intent picked(byte[] bytes) throws IOException {
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), bytes);
        ArrayList<LocalMedia> list = new ArrayList<>();
        LocalMedia media = new LocalMedia(file.getAbsolutePath(), "image/png", 0, 1, 1);
        media.setCompressPath(file.getAbsolutePath());
        list.add(media);
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }

    private static byte[] served(String path) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/" + path.replaceFirst("^/", "")).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** J81: from Mine the seller picks a new logo and background; both go up to storage and onto the shop. */
    @Test
    public void sellerChangesLogoAndBackground() throws IOException {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        Activity main = enterApp(mobile, PW);
        openTab(main, 3);
        main.findViewById(R.id.iv_me_head_bg).performClick();
        SellDetailActivity detail = launch(SellDetailActivity.class, nextStarted(main, SellDetailActivity.class));
        waitForText(detail, "店" + mobile.substring(7));

        detail.findViewById(R.id.cly_tabs_container_shop_logo).performClick();
        Intent picker = nextStarted(detail, PictureSelectorActivity.class);
        byte[] logo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, picked(logo));
        waitForToast("更新成功");
        String logoPath = api(seller, "shop/info").getAsJsonObject().get("shop_sign_pic").getAsString();
        assertFalse(logoPath.isEmpty());
        assertArrayEquals(logo, served(logoPath));

        ShadowToast.reset();
        detail.findViewById(R.id.rly_btn_sell_user_bg).performClick();
        picker = nextStarted(detail, PictureSelectorActivity.class);
        byte[] bg = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, picked(bg));
        waitForToast("更新成功");
        JsonObject shop = api(seller, "shop/info").getAsJsonObject();
        assertEquals(logoPath, shop.get("shop_sign_pic").getAsString());
        assertArrayEquals(bg, served(shop.get("background").getAsString()));
    }
}
