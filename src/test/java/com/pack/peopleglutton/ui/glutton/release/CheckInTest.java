/*
 * Tests the check-in review flow that starts from the diner's shop list: the appraise button, the
 * two-screen review editor and the dish picker. The full-flow test seeds a seller's shop with one
 * dish and walks through GluWantCommentActivity and GluWantCommentNextActivity. It hands picker
 * results back to the screens itself with receiveResult, then checks the stored review through the
 * seller's API. The gate test moves the diner through the peopleglutton.location system property
 * and spends the daily allowance through the API. reviewNeedsText launches the first screen alone,
 * with made-up extras.
 */
package com.pack.peopleglutton.ui.glutton.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.DinerTestBase;
import com.pack.peopleglutton.ui.seller.release.SelectLabelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CheckInTest extends DinerTestBase {

    /**
     * J33: at the shop (Tiananmen) the diner taps "appraise" on the shop's card, writes a review, picks a photo,
     * recommends a dish of the shop and posts: the photo goes to the object store, the shop's reviews hold the text,
     * count, price, dish and the uploaded photo, both screens close and the card counts one review.
     */
    @Test
    public void checkInAtShopAndPostReviewWithPhoto() throws IOException {
        String shop = "打卡小馆" + newMobile();
        JsonObject seller = registerSellerWithShop(newMobile(), "secret12", shop);
        String sellerToken = seller.get("access_token").getAsString();
        // This single dish is why the picker later waits for exactly one offered tag.
        api(sellerToken, "menu/add", "name", "招牌烤鸭");
        Activity main = enterAsDiner(newMobile());
        RecyclerView shops = main.findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(shops, shop) != null);

        tap(rowShowing(shops, shop).findViewById(R.id.ll_appraise));
        // Waits for a start instead of reading it at once; in the gate test the same tap starts
        // nothing, so whether the editor opens depends on checks made after the tap.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        GluWantCommentActivity review = launch(GluWantCommentActivity.class, nextStarted(main, GluWantCommentActivity.class));
        ((EditText) review.findViewById(R.id.et_content)).setText("烤鸭皮脆肉嫩");
        GridView pics = review.findViewById(R.id.expandgridview_pic);
        // Slot 0 of the picture grid is built through the adapter and its add tile tapped, which
        // opens the picker for a result.
        tap(pics.getAdapter().getView(0, null, pics).findViewById(R.id.addimage_layout));
        // The picker is never run: its start request is taken and answered with a hand-made
        // selection under PictureConfig.EXTRA_RESULT_SELECTION.
        ShadowActivity.IntentForResult picker = shadowOf(review).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo().getPath(), "image/png", 0, 800, 600));
        shadowOf(review).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // The grid grows to two entries once the photo is taken in.
        waitUntil(() -> pics.getAdapter().getCount() == 2);

        tap(review.findViewById(R.id.tv_next));
        GluWantCommentNextActivity next = launch(GluWantCommentNextActivity.class,
                nextStarted(review, GluWantCommentNextActivity.class));
        ((EditText) next.findViewById(R.id.clear_edit_text_num)).setText("2");
        ((EditText) next.findViewById(R.id.clear_edit_text_price)).setText("88.5");
        tap(next.findViewById(R.id.tv_add_cook));
        Intent choose = nextStarted(next, SelectLabelActivity.class);
        // The dish picker is opened with type 4 here; the release flow opens the same screen with
        // 3 for tags.
        assertEquals(4, choose.getIntExtra("type", 0));
        SelectLabelActivity dishes = launch(SelectLabelActivity.class, choose);
        ViewGroup offered = dishes.findViewById(R.id.tag_flow_layout_mylabel);
        waitUntil(() -> offered.getChildCount() == 1);
        tap(offered.getChildAt(0));
        tap(dishes.findViewById(R.id.tv_comfirm));
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the second screen here.
        shadowOf(next).receiveResult(choose, shadowOf(dishes).getResultCode(), shadowOf(dishes).getResultIntent());
        assertTrue(shows(next.findViewById(R.id.tag_flow_layout_cook), "招牌烤鸭"));

        tap(next.findViewById(R.id.tv_post));
        // Posting finishes the second screen and also the first (checked below), leaving the diner
        // on the shop list.
        waitUntil(next::isFinishing);
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());
        JsonObject posted = api(sellerToken, "comment/comment_me_list").getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject();
        assertEquals("烤鸭皮脆肉嫩", posted.get("content").getAsString());
        assertEquals(2, posted.get("num").getAsInt());
        // The price typed as "88.5" is stored and read back as the two-decimal text "88.50".
        assertEquals("88.50", posted.get("price").getAsString());
        JsonObject file = posted.getAsJsonArray("file_arr").get(0).getAsJsonObject();
        // The photo's save_name carries the dev/ prefix, the same prefix used for files in seeded
        // works.
        assertTrue(file.get("save_name").getAsString().startsWith("dev/"));
        assertEquals(1, file.get("ext").getAsInt());
        // The review count is read from the shop card still shown in main, and now reads 1.
        assertEquals("1", text(rowShowing(shops, shop), R.id.tv_appraise));
    }

    /**
     * J33 gates: away from the shop (in Shanghai) the appraise button says the diner is not in the shop and opens
     * nothing; after three check-ins today the server's refusal is shown.
     */
    @Test
    public void appraiseNeedsPresenceAndDailyAllowance() {
        String shop = "远方小馆" + newMobile();
        registerSellerWithShop(newMobile(), "secret12", shop);
        Activity main = enterAsDiner(newMobile());
        RecyclerView shops = main.findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(shops, shop) != null);
        String token = com.pack.peopleglutton.helper.UserSession.getToken();
        String shopId = shopIdOf(token, shop);

        // The location property is set before the tap, so the appraise check sees the diner away
        // from the shop.
        System.setProperty("peopleglutton.location", "31.2304,121.4737");
        tap(rowShowing(shops, shop).findViewById(R.id.ll_appraise));
        // String.valueOf turns the toast's CharSequence, or null before any toast, into a String
        // so equals can match it.
        waitUntil(() -> "您当前不在店铺，到店后才可进行打卡点评哦".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Posted with this diner's own token, so all three count against this diner's allowance.
        for (int i = 0; i < 3; i++) {
            api(token, "comment/shop_comment", "shop_id", shopId, "content", "好吃");
        }
        tap(rowShowing(shops, shop).findViewById(R.id.ll_appraise));
        waitUntil(() -> "今天的打卡次数已用完，明天再来吧".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Each refusal is checked by main having started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** J33 checks: the review screen refuses to go on without text ("说点什么吧..."). */
    @Test
    public void reviewNeedsText() {
        // Launched directly with shop_id and shop_name extras, so no shop is seeded for this
        // check.
        GluWantCommentActivity review = launch(GluWantCommentActivity.class,
                new Intent().putExtra("shop_id", 1).putExtra("shop_name", "小馆"));
        ((EditText) review.findViewById(R.id.et_content)).setText("  ");
        tap(review.findViewById(R.id.tv_next));
        assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(review).getNextStartedActivity());
        assertFalse(review.isFinishing());
    }

    /**
     * Writes a small fixed byte payload to duck.png in the app's cache directory and returns that
     * file; the picker result in the first test points at it by path.
     */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "duck.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4});
        }
        return file;
    }
}
