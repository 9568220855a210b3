/*
 * Covers publishing a work from the seller's shop page. Before publishing, the works strip is
 * hidden. The test enters the text, attaches one picture and posts, then checks the backend's
 * works list and the strip becoming visible. The second test launches the publish screen directly
 * after logging in and checks that text is asked for before any picture. addPicture is
 * package-visible and waits for picture processing to finish before returning.
 */
package com.pack.peopleglutton.ui.seller.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellerReleaseTest extends SellerScreensTestBase {

    /** J71: the seller publishes a work with a picture from the shop page; it is stored and shown on the page. */
    @Test
    public void sellerPublishesWork() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "面点王").get("access_token").getAsString();
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        waitUntil(() -> screenText(main).contains("面点王"));
        // A new shop has no works, so the strip starts hidden. The test later checks that it
        // becomes visible.
        assertEquals(View.GONE, main.findViewById(R.id.ll_works).getVisibility());

        main.findViewById(R.id.tv_want_post).performClick();
        SellerReleaseActivity release = launch(SellerReleaseActivity.class, nextStarted(main, SellerReleaseActivity.class));
        // The content field is waited for because it may not exist immediately after launch.
        waitUntil(() -> release.findViewById(R.id.etContent) != null);
        ((EditText) release.findViewById(R.id.etContent)).setText("今日新品：手工水饺");
        addPicture(release);
        release.findViewById(R.id.tv_post).performClick();
        waitUntil(release::isFinishing);

        JsonArray works = api(token, "works/getList", "page", "1", "page_size", "6").getAsJsonObject()
                .getAsJsonArray("list");
        assertEquals(1, works.size());
        JsonObject work = works.get(0).getAsJsonObject();
        assertEquals("今日新品：手工水饺", work.get("desc").getAsString());
        // The uploaded picture is stored under a save name beginning with "dev/", which shows the
        // picture went through the upload path.
        assertTrue(work.getAsJsonArray("file").get(0).getAsJsonObject().get("save_name").getAsString().startsWith("dev/"));
        waitUntil(() -> main.findViewById(R.id.ll_works).getVisibility() == View.VISIBLE);
    }

    /** J71: the publish screen asks for the text, then for a picture or video. */
    @Test
    public void publishChecksItsInputs() {
        String mobile = newMobile();
        registerSellerWithShop(mobile, "secret12", "面点王");
        logIn(mobile, "secret12");
        // An empty intent is enough here, because the input checks need no extras.
        SellerReleaseActivity release = launch(SellerReleaseActivity.class, new android.content.Intent());
        waitUntil(() -> release.findViewById(R.id.etContent) != null);
        release.findViewById(R.id.tv_post).performClick();
        assertEquals("请输入作品内容", ShadowToast.getTextOfLatestToast());
        idleFor(100);
        ((EditText) release.findViewById(R.id.etContent)).setText("今日新品");
        release.findViewById(R.id.tv_post).performClick();
        assertEquals("请选择视频/图片", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the add slot of the picture grid and picks one picture. */
    static void addPicture(SellerReleaseActivity release) {
        android.widget.AbsListView grid = release.findViewById(R.id.expandgridview_pic);
        addSlot(grid).performClick();
        pickPicture(release);
        // The post would run while the picture is still processing, so the wait is for the
        // processing text to disappear, followed by a further idle.
        waitUntil(() -> !screenText(release).contains("图片处理中"));
        idleFor(500);
    }
}
