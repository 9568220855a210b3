/*
 * Tests saving a shop's video from the player into the documents directory. Each test seeds a
 * video work for a shop through the works/publish API. It then walks as a diner from the shop
 * page's works strip to the gallery, and on to the player, which must be opened with saving
 * allowed. The first test stores the video's bytes in the backend's object store and expects
 * exactly one new, byte-identical .mp4 file. The second never stores them and expects no success
 * toast and no new file.
 */
package com.pack.peopleglutton.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltezo.cache.PathConstants;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.glutton.product.GluSellerProductDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VideoPlayTest extends ShopVisitTestBase {

    /** Stores the bytes in the backend's object store under this key. */
    private static void putObject(String key, byte[] bytes) throws IOException {
        // The object is stored with a PUT to the server URL plus "/" plus the key. The response's
        // text is used as the failure message.
        Request put = new Request.Builder().url(server.url() + "/" + key)
                .put(RequestBody.create(MediaType.parse("video/mp4"), bytes)).build();
        try (Response response = new OkHttpClient().newCall(put).execute()) {
            // Failing here stops the test before any UI runs, so a save failure later can't be
            // confused with a failed upload.
            assertTrue(response.toString(), response.isSuccessful());
        }
    }

    /** A video work of the shop: the file at key with a cover. */
    private static void seedVideoWork(Shop shop, String desc, String key) {
        // The file entry uses ext 2, where photo works in CircleTest use ext 1. The gallery's play
        // icon, checked below, confirms the work is treated as a video.
        api(shop.token, "works/publish", "desc", desc, "file", "[{\"save_name\":\"" + key
                + "\",\"ext\":2,\"cover\":\"dev/cover.jpg\",\"width\":720,\"height\":1280}]");
    }

    /** From the shop page's works strip to the gallery, then the video; returns the player. */
    private static VideoPlayActivity playFromShop(Shop shop, String desc) {
        GluShopMainActivity page = openShopAsDiner(shop);
        RecyclerView works = page.findViewById(R.id.recyclerview_works);
        // The walk assumes the shop has exactly one work, so the first row of the strip is the
        // seeded video.
        waitUntil(() -> works.getChildCount() == 1);
        works.getChildAt(0).findViewById(R.id.layout_content).performClick();
        GluSellerProductDetailActivity gallery = launch(GluSellerProductDetailActivity.class,
                nextStarted(page, GluSellerProductDetailActivity.class));
        waitUntil(() -> desc.equals(((TextView) gallery.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.iv_play).getVisibility());

        click(gallery, R.id.iv_work_image);
        Intent intent = nextStarted(gallery, VideoPlayActivity.class);
        // isSave 1 is what lets the player show its save button.
        assertEquals(1, intent.getIntExtra("isSave", 0));
        return launch(VideoPlayActivity.class, intent);
    }

    private static File[] documents() {
        // listFiles returns null when the directory doesn't exist yet. An empty array then gives a
        // count of 0.
        File[] files = new File(PathConstants.DOCUMENT_PATH).listFiles();
        return files == null ? new File[0] : files;
    }

    /** J67: a shop's video opens in the player with saving allowed; saving downloads the video into the documents. */
    @Test
    public void shopVideoIsSavedToDocuments() throws IOException {
        Shop shop = seedShop("视频小馆");
        // A fresh number in the key keeps each run's object separate.
        String key = "dev/x" + newMobile() + ".mp4";
        // The bytes include the key, so the saved file can be matched to this run's upload.
        byte[] video = ("video bytes of " + key).getBytes(StandardCharsets.UTF_8);
        putObject(key, video);
        seedVideoWork(shop, "后厨实拍", key);
        VideoPlayActivity player = playFromShop(shop, "后厨实拍");
        int before = documents().length;
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_save).getVisibility());

        player.findViewById(R.id.iv_save).performClick();

        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] after = documents();
        // Exactly one new file must appear, counted against the number taken before the save.
        assertEquals(before + 1, after.length);
        File saved = after[0];
        // The directory may hold files from earlier runs, so the most recently modified file is
        // taken as the one just saved.
        for (File f : after) {
            if (f.lastModified() > saved.lastModified()) {
                saved = f;
            }
        }
        assertTrue(saved.getName(), saved.getName().endsWith(".mp4"));
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    /** J67: when the video is not in the store, saving reports nothing and keeps no file. */
    @Test
    public void missingVideoIsNotSaved() {
        Shop shop = seedShop("空镜小馆");
        // The key is never uploaded, so the download gets a 404.
        seedVideoWork(shop, "丢失的视频", "dev/missing" + newMobile() + ".mp4");
        VideoPlayActivity player = playFromShop(shop, "丢失的视频");
        int before = documents().length;

        player.findViewById(R.id.iv_save).performClick();
        long end = System.currentTimeMillis() + 1500; // the store's 404 answer arrives on OkHttp's thread
        waitUntil(() -> System.currentTimeMillis() > end);

        // No success toast appears, and the document count is unchanged.
        assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, documents().length);
    }
}
