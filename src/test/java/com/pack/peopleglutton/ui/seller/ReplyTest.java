/*
 * Tests a seller's reply to a diner's check-in, both from the shop page and by launching
 * ReplyActivity directly. checkIn seeds a seller with a shop plus a diner's check-in through the
 * API, and returns the seller token and the check-in id. The tests then reply through the UI and
 * read the stored reply back, or check the refusals.
 */
package com.pack.peopleglutton.ui.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReplyTest extends AppTestBase {

    /**
     * Turns the toast text into a String, keeping null when no toast has been shown, so it can be
     * compared with equals.
     */
    private static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /**
     * Depth-first search for the first shown view with the id; hidden views with that id are
     * skipped, and null comes back when none shows.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A diner's check-in on a new seller's shop; returns {seller token, shop_comment_id}. */
    private static String[] checkIn(String seller, String diner) {
        // substring(7) of the seller's mobile keeps the shop name distinct per seller.
        String sellerToken = registerSellerWithShop(seller, "secret12", "回复馆" + seller.substring(7))
                .get("access_token").getAsString();
        String shopId = api(sellerToken, "shop/info").getAsJsonObject().get("shop_id").getAsString();
        String dinerToken = register(diner, "secret12", 1).get("access_token").getAsString();
        JsonObject c = api(dinerToken, "comment/shop_comment", "shop_id", shopId, "content", "红烧肉很好吃", "num", "2",
                "price", "80").getAsJsonObject();
        // Both values come back as strings, and the id is parsed back to an int where it is passed
        // as an intent extra.
        return new String[]{sellerToken, c.get("shop_comment_id").getAsString()};
    }

    /** J99: the seller answers a check-in from the check-in list of the shop page; the answer is stored under it. */
    @Test
    public void sellerRepliesToCheckIn() {
        String seller = newMobile();
        String[] seeded = checkIn(seller, newMobile());
        Activity home = enterApp(seller, "secret12");
        waitUntil(() -> find(home.getWindow().getDecorView(), R.id.tv_huifu) != null);
        find(home.getWindow().getDecorView(), R.id.tv_huifu).performClick();
        Intent next = nextStarted(home, ReplyActivity.class);
        // The reply screen receives the check-in id as an int extra, compared here as text with
        // the seeded id.
        assertEquals(seeded[1], String.valueOf(next.getIntExtra("shop_comment_id", 0)));
        ReplyActivity reply = launch(ReplyActivity.class, next);
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText("谢谢光临");
        click(reply, R.id.tv_submit);
        waitUntil(reply::isFinishing);
        assertEquals("回复成功", toast());
        JsonObject first = api(seeded[0], "comment/comment_me_list").getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject();
        // The seller's own comment list holds the check-in first, with the answer nested under its
        // reply object.
        assertEquals("谢谢光临", first.getAsJsonObject("reply").get("content").getAsString());
    }

    /** J99: an empty answer is refused on the screen; only the shop's owner may answer its check-ins. */
    @Test
    public void replyChecks() {
        String diner = newMobile();
        String[] seeded = checkIn(newMobile(), diner);
        // The diner logs in instead of the shop's owner, so the server refuses the reply.
        logIn(diner, "secret12");
        ReplyActivity reply = launch(ReplyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReplyActivity.class).putExtra("shop_comment_id", Integer.parseInt(seeded[1])));
        click(reply, R.id.tv_submit);
        // The empty-content check fires on the screen, before any request is made.
        assertEquals("请输入回复内容", toast());
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText("我也觉得");
        click(reply, R.id.tv_submit);
        // This refusal comes from the server, so it is waited for; the screen stays open
        // afterwards.
        waitUntil(() -> "您还没有店铺，请先提交店铺认证".equals(toast()));
        assertFalse(reply.isFinishing());
    }
}
