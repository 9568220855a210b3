/*
 * Drives the user card that opens from a comment's avatar on a work's detail screen, end to end
 * against the backend. The static helpers seed data through the API. author registers a diner and
 * publishes a work with a given description, worksId finds that work's id in the author's list,
 * and commenter registers a second diner who sets an introduction, follows the author and
 * comments. Each test then enters the app as a third, fresh diner, reaches the work through the
 * index tab with openWork, and taps a comment's avatar. Rows are found by their description and
 * comment text, so each test makes its description unique with newMobile().
 */
package com.pack.peopleglutton.ui.glutton.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.dialog.UserInfoDialog;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.glutton.DinerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCardTest extends DinerTestBase {

    /** A work another diner published at Tiananmen; returns its author's login answer. */
    private static JsonObject author(String desc) {
        JsonObject author = register(newMobile(), "secret12", 1);
        // The file field is sent as the text of a JSON array holding one image entry, and the
        // longitude and latitude go along as strings.
        api(author.get("access_token").getAsString(), "works/publish", "desc", desc,
                "file", "[{\"ext\":1,\"save_name\":\"dev/noodle.jpg\",\"width\":800,\"height\":600}]",
                "longitude", "116.3975", "latitude", "39.9087");
        return author;
    }

    private static String worksId(JsonObject author, String desc) {
        // Only the first page of up to ten works is scanned; the author made by author() has
        // published one work, so a match is on that page.
        for (com.google.gson.JsonElement w : api(author.get("access_token").getAsString(), "works/getList", "uid",
                author.get("user_id").getAsString(), "page", "1", "page_size", "10").getAsJsonObject()
                .getAsJsonArray("list")) {
            if (desc.equals(w.getAsJsonObject().get("desc").getAsString())) {
                return w.getAsJsonObject().get("works_id").getAsString();
            }
        }
        // Reached when no listed work has the description, so the test fails while seeding rather
        // than later in the UI.
        throw new AssertionError("no work " + desc);
    }

    /** A diner with an introduction who follows the author and comments on the work; returns the commenter. */
    private static JsonObject commenter(JsonObject author, String worksId, String content) {
        JsonObject c = register(newMobile(), "secret12", 1);
        String token = c.get("access_token").getAsString();
        // The introduction set here is the text later compared with the card's introduction field.
        api(token, "user/updateInfo", "introduction", "爱吃面的人");
        // Following the author gives the commenter one follow, read as "1" on the card; nobody
        // follows the commenter yet, hence "0" fans.
        api(token, "user/foucs", "obj_uid", author.get("user_id").getAsString());
        api(token, "comment/comment", "work_id", worksId, "content", content);
        return c;
    }

    /** The diner opens the index tab, taps the work's card and gets its detail screen with the comments loaded. */
    private GluProductDetailActivity openWork(Activity main, String desc, String comment) {
        tap(main.findViewById(R.id.nav_item_index));
        // recycler_view is looked up under view_pager so the list inside the index tab is the one
        // searched.
        RecyclerView hot = main.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        // Polls for the row before tapping; rowShowing is called again on the next line, so the
        // row must still be bound then.
        waitUntil(() -> rowShowing(hot, desc) != null);
        tap(rowShowing(hot, desc).findViewById(R.id.ll_content));
        // nextStarted yields the intent the card tap started, and launch builds the detail
        // activity from it, so the extras set by the tap reach the detail screen.
        GluProductDetailActivity detail = launch(GluProductDetailActivity.class,
                nextStarted(main, GluProductDetailActivity.class));
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        // Returning only once the comment row shows lets callers use avatarOf straight away.
        waitUntil(() -> rowShowing(comments, comment) != null);
        return detail;
    }

    private static View avatarOf(GluProductDetailActivity detail, String comment) {
        // Throws NullPointerException if the comment row is not showing; callers go through
        // openWork first, which waits for it.
        return rowShowing((RecyclerView) detail.findViewById(R.id.recycler_view), comment).findViewById(R.id.iv_photo);
    }

    /**
     * J58: tapping another diner's comment avatar shows their card (name, introduction, follow and fan counts); its
     * follow action follows them on the backend.
     */
    @Test
    public void commentAvatarShowsUserCardAndFollows() {
        String desc = "牛肉面 " + newMobile();
        JsonObject author = author(desc);
        String worksId = worksId(author, desc);
        JsonObject commenter = commenter(author, worksId, "汤头很正");
        // The username is read back from the server rather than chosen, so the card is compared
        // with whatever name registration assigned.
        String name = api(commenter.get("access_token").getAsString(), "user/getUserInfo").getAsJsonObject()
                .get("username").getAsString();
        Activity main = enterAsDiner(newMobile());
        GluProductDetailActivity detail = openWork(main, desc, "汤头很正");

        tap(avatarOf(detail, "汤头很正"));
        // getLatestDialog returns the dialog most recently shown, so the avatar tap must have
        // shown the card for the checks below to pass.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof UserInfoDialog);
        assertTrue(card.isShowing());
        assertEquals(name, text(card.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("爱吃面的人", text(card.getWindow().getDecorView(), R.id.tv_user_intro));
        assertEquals("1", text(card.getWindow().getDecorView(), R.id.tv_attent_num));
        assertEquals("0", text(card.getWindow().getDecorView(), R.id.tv_fens_num));

        card.findViewById(R.id.attent_tv).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The card closes itself once the follow succeeds.
        assertFalse(card.isShowing());
        // The comment list is read with the viewer's session token; its first row is the single
        // comment seeded on this work, and fans_num there now counts the viewer's follow.
        JsonObject row = api(UserSession.getToken(), "comment/comment_list", "work_id", worksId, "page", "1",
                "page_size", "10").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(1, row.get("fans_num").getAsInt());
    }

    /** J58: the card's chat action opens a private conversation with the commenter. */
    @Test
    public void userCardChatOpensConversation() {
        String desc = "炸酱面 " + newMobile();
        JsonObject author = author(desc);
        String worksId = worksId(author, desc);
        JsonObject commenter = commenter(author, worksId, "酱香浓郁");
        Activity main = enterAsDiner(newMobile());
        GluProductDetailActivity detail = openWork(main, desc, "酱香浓郁");

        tap(avatarOf(detail, "酱香浓郁"));
        // The chat action is clicked on the latest dialog, which the first test shows to be the
        // user card.
        ShadowDialog.getLatestDialog().findViewById(R.id.chat_tv).performClick();

        // Waits for an activity start from the detail screen, then takes it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat is addressed by URI: ACTION_VIEW, a path ending in /conversation/private, and
        // the commenter's user id as the targetId query parameter; the data string serves as the
        // failure message.
        assertTrue(chat.getDataString(), chat.getData().getPath().endsWith("/conversation/private"));
        assertEquals(commenter.get("user_id").getAsString(), chat.getData().getQueryParameter("targetId"));
    }

    /** J58: the diner's own comment avatar opens no card. */
    @Test
    public void ownCommentAvatarShowsNoCard() {
        String desc = "担担面 " + newMobile();
        JsonObject author = author(desc);
        String worksId = worksId(author, desc);
        Activity main = enterAsDiner(newMobile());
        // The comment is posted with the logged-in diner's own token, so the comment's author is
        // the viewer.
        api(UserSession.getToken(), "comment/comment", "work_id", worksId, "content", "我自己的点评");
        GluProductDetailActivity detail = openWork(main, desc, "我自己的点评");

        tap(avatarOf(detail, "我自己的点评"));

        // Only checks that the latest dialog is not a UserInfoDialog; with no dialog at all it
        // also passes, since null instanceof is false.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
    }
}
