/*
 * Publishes a work through the API before logging in, so the seller's shop page opens with a works
 * strip. The test opens the first work's detail from that strip and checks that editing hands the
 * loaded work to the release screen. It then deletes the work through a confirm dialog. The
 * deletion is confirmed twice: the backend's works list is empty, and the strip on the main screen
 * is hidden again.
 */
package com.pack.peopleglutton.ui.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.entity.ProductDetailEntity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;
import com.pack.peopleglutton.ui.seller.release.SellerReleaseActivity;

import org.junit.Test;

public class ProductDetailTest extends SellerScreensTestBase {

    /** J72: the seller opens a work from the shop page, sees it, can edit it, and deletes it. */
    @Test
    public void sellerOpensEditsAndDeletesWork() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "粤点心").get("access_token").getAsString();
        api(token, "works/publish", "desc", "虾饺新鲜出炉", "file", "[{\"save_name\":\"dev/w1.jpg\",\"ext\":1}]");
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        RecyclerView strip = main.findViewById(R.id.recyclerview_works);
        // The strip becomes visible only after the works list has loaded. The layout pass then
        // gives the RecyclerView real children, so the first child can be tapped.
        waitUntil(() -> main.findViewById(R.id.ll_works).getVisibility() == View.VISIBLE);
        layOut(strip);

        strip.getChildAt(0).findViewById(R.id.layout_content).performClick();
        // The started intent is captured and the detail screen is launched from it by hand,
        // because Robolectric records activity starts without running them.
        Intent open = nextStarted(main, ProductDetailActivity.class);
        ProductDetailActivity detail = launch(ProductDetailActivity.class, open);
        waitUntil(() -> screenText(detail).contains("虾饺新鲜出炉") && screenText(detail).contains("粤点心"));

        detail.findViewById(R.id.tv_edit).performClick();
        Intent edit = nextStarted(detail, SellerReleaseActivity.class);
        // The edit intent carries the work as a parcelable under "productDetailEntity". Matching
        // its text proves the detail screen passed on the data it loaded.
        assertEquals("虾饺新鲜出炉", ((ProductDetailEntity) edit.getParcelableExtra("productDetailEntity")).getDesc());
        idleFor(100);

        detail.findViewById(R.id.iv_delete).performClick();
        confirmDialog();
        waitUntil(detail::isFinishing);
        // With one work published and a page size of 6, an empty first page can only mean the work
        // was deleted on the server.
        assertEquals(0, api(token, "works/getList", "page", "1", "page_size", "6").getAsJsonObject()
                .getAsJsonArray("list").size());
        waitUntil(() -> main.findViewById(R.id.ll_works).getVisibility() == View.GONE);
        assertTrue(detail.isFinishing());
    }
}
