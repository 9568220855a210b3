/*
 * Tests the seller's view of diner activity: reviews and appeals against them, the list of diners
 * who collected the shop, and that list's paging. Each test makes a seller and one or more diners
 * with register type 1, has the diners act through the API, then opens the seller screens. It
 * checks what they show or what the API reports afterwards. Appeal status is read from the
 * seller's review list: 1 after an accepted appeal, 0 when the empty appeal was refused.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopFeedbackTest extends SellerTestBase {

    /** J88: a diner's check-in review shows under the seller's reviews, and the seller appeals it. */
    @Test
    public void sellerSeesReviewAndAppealsIt() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        String diner = token(register(newMobile(), PW, 1));
        // The review is posted straight through the API with content, num and price, so it is
        // already on the server when the seller opens the screen.
        api(diner, "comment/shop_comment", "shop_id", String.valueOf(shopId(seller)), "content", "味道一般，上菜太慢",
                "num", "2", "price", "88");
        Activity main = enterApp(mobile, PW);
        openTab(main, 3);
        main.findViewById(R.id.tv_my_recom).performClick();
        SellRecomMeActivity reviews = launch(SellRecomMeActivity.class, nextStarted(main, SellRecomMeActivity.class));

        waitForText(reviews, "味道一般，上菜太慢");
        reviews.findViewById(R.id.tv_appeal).performClick();
        // The reason goes into the dialog's first text field, and confirming sends the appeal.
        firstEdit(dialogRoot()).setText("这位顾客没有来过本店");
        withText(dialogRoot(), "确定").performClick();
        waitForToast("申诉成功，请等待平台审核");

        JsonObject row = api(seller, "comment/comment_me_list").getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject();
        // The only review row now carries appeal status 1.
        assertEquals(1, row.get("appeal_status").getAsInt());
    }

    /** J88: an appeal with no reason is refused on the screen and nothing is sent. */
    @Test
    public void emptyAppealIsRefused() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        api(token(register(newMobile(), PW, 1)), "comment/shop_comment", "shop_id", String.valueOf(shopId(seller)),
                "content", "还不错");
        logIn(mobile, PW);
        SellRecomMeActivity reviews = launch(SellRecomMeActivity.class, new android.content.Intent());
        waitForText(reviews, "还不错");

        reviews.findViewById(R.id.tv_appeal).performClick();
        // Confirming with the reason left empty must be stopped on the screen.
        withText(dialogRoot(), "确定").performClick();

        assertEquals("您啥也没输入哦", ShadowToast.getTextOfLatestToast());
        // The status stays 0, which shows that no appeal reached the server.
        assertEquals(0, api(seller, "comment/comment_me_list").getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().get("appeal_status").getAsInt());
    }

    /** J89: a diner collects the shop; the seller's "collected me" list shows that diner. */
    @Test
    public void sellerSeesWhoCollectedTheShop() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        String dinerMobile = newMobile();
        String diner = token(register(dinerMobile, PW, 1));
        api(diner, "shop/collect", "shop_id", String.valueOf(shopId(seller)));
        // This username is the text the collected-me list is expected to show.
        String dinerName = api(diner, "user/getUserInfo").getAsJsonObject().get("username").getAsString();
        Activity main = enterApp(mobile, PW);
        openTab(main, 3);
        main.findViewById(R.id.tv_ad_pp).performClick();
        SellMyCallActivity calls = launch(SellMyCallActivity.class, nextStarted(main, SellMyCallActivity.class));

        // The collected-me list is reached through the calls screen's star button, not directly
        // from Mine.
        calls.findViewById(R.id.tv_user_star).performClick();
        SellCollectMeActivity collectMe = launch(SellCollectMeActivity.class,
                nextStarted(calls, SellCollectMeActivity.class));

        waitForText(collectMe, dinerName);
        assertTrue(screenText(collectMe).contains("收藏我的"));
    }

    /** J88: a review without pictures, bound to the row that showed one with pictures, shows none of them. */
    @Test
    public void reviewWithoutPicturesShowsNoneFromTheRowBefore() {
        String mobile = newMobile();
        String shop = String.valueOf(shopId(token(newSeller(mobile))));
        String diner = token(register(newMobile(), PW, 1));
        api(diner, "comment/shop_comment", "shop_id", shop, "content", "只有文字");
        // Position 0 turns out to hold this review with its one picture, so the later review is
        // listed first and the text-only one sits at position 1.
        api(diner, "comment/shop_comment", "shop_id", shop, "content", "有图有真相",
                "file", "[{\"save_name\":\"dev/p.jpg\",\"ext\":1}]");
        logIn(mobile, PW);
        SellRecomMeActivity reviews = launch(SellRecomMeActivity.class, new Intent());
        waitForText(reviews, "只有文字");
        RecyclerView rows = reviews.findViewById(R.id.rcy_sell_my_recom_list);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        RecyclerView pictures = row.itemView.findViewById(R.id.recyclerView_my_recom_list);
        assertEquals(1, pictures.getAdapter().getItemCount());

        // Rebinding row 0's holder to position 1 imitates a recycled row. A picture adapter left
        // from the earlier bind must be removed or emptied.
        rows.getAdapter().bindViewHolder(row, 1);

        assertTrue(pictures.getAdapter() == null || pictures.getAdapter().getItemCount() == 0);
    }

    /** J89: with more collectors than one page holds, scrolling to the end lists the next page too. */
    @Test
    public void collectedListLoadsTheNextPageAtTheEnd() {
        String mobile = newMobile();
        String shop = String.valueOf(shopId(token(newSeller(mobile))));
        // Posts eleven collectors. The first wait accepts ten or more, and the last wait needs all
        // eleven to be listed after the scroll.
        for (int i = 0; i < 11; i++) {
            api(token(register(newMobile(), PW, 1)), "shop/collect", "shop_id", shop);
        }
        logIn(mobile, PW);
        SellCollectMeActivity collectMe = launch(SellCollectMeActivity.class, new Intent());
        waitUntil(() -> collectMe.getMAdapter().getDatas().size() >= 10);

        // Scrolling to the last row is what should load the next page.
        scrollToLast(collectMe.findViewById(R.id.rcy_sell_collect_me_list));

        waitUntil(() -> collectMe.getMAdapter().getDatas().size() == 11);
    }
}
