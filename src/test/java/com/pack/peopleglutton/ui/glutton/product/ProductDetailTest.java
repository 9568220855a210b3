package com.pack.peopleglutton.ui.glutton.product;

import static com.pack.peopleglutton.ui.glutton.GluttonScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.EndorsementsTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailTest extends AppTestBase {

    /** Lets a frame pass (lists lay out their new rows on the next frame); always true. */
    private static boolean frame() {
        idleFor(16);
        return true;
    }

    /** Lets the clicks of the last step settle (ButterKnife re-enables clicks from the main looper). */
    @After
    public void settleClicks() {
        idleFor(100);
    }

    private String authorMobile;
    private String authorToken;
    private int workId;

    /** An author publishes a work "desc" and comments on it; returns the viewer's token (following the author). */
    private String authorAndFollower(String desc, String viewerMobile) {
        authorMobile = newMobile();
        JsonObject author = register(authorMobile, "secret12", 1);
        authorToken = author.get("access_token").getAsString();
        workId = EndorsementsTest.publishWork(authorToken, desc);
        api(authorToken, "comment/comment", "work_id", String.valueOf(workId), "content", "作者先说一句");
        String token = register(viewerMobile, "secret12", 1).get("access_token").getAsString();
        api(token, "user/foucs", "obj_uid", author.get("user_id").getAsString());
        return token;
    }

    /** From the circle tab, taps the work showing desc and returns its detail screen, loaded. */
    private static GluProductDetailActivity openFromCircle(String mobile, String desc) {
        Activity main = enterApp(mobile, "secret12");
        RecyclerView circle = EndorsementsTest.circle(main, desc);
        rowWith(circle, desc).findViewById(R.id.ll_cover_project).performClick();
        idleFor(10);
        GluProductDetailActivity detail = launch(GluProductDetailActivity.class,
                started(main, GluProductDetailActivity.class));
        waitUntil(() -> frame() && shown(detail).contains("作者先说一句"));
        return detail;
    }

    /** What the detail's list (work header and comments) shows, all its rows laid out. */
    private static String shown(Activity detail) {
        return text(comments(detail));
    }

    private static RecyclerView comments(Activity detail) {
        return list(detail, R.id.recycler_view);
    }

    private JsonArray storedComments() {
        return api(authorToken, "comment/comment_list", "work_id", String.valueOf(workId), "page", "1",
                "page_size", "10").getAsJsonObject().getAsJsonArray("list");
    }

    /** J52: a followed user's work opened from the circle shows its text, author, views and comments. */
    @Test
    public void dinerViewsWorkWithComments() {
        String mobile = newMobile();
        authorAndFollower("红烧肉真香", mobile);
        GluProductDetailActivity detail = openFromCircle(mobile, "红烧肉真香");
        String shown = shown(detail);
        assertTrue(shown, shown.contains("红烧肉真香"));
        assertTrue(shown, shown.contains("点评·1"));
        assertTrue(shown, shown.contains("作者先说一句"));
        assertTrue(shown, shown.contains("关注"));
        // someone else's work: collect shown, delete hidden
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_collect).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_delete_proj).getVisibility());
        assertEquals(1, api(authorToken, "works/info", "work_id", String.valueOf(workId)).getAsJsonObject()
                .get("views").getAsInt() - 1);
    }

    /** J53: the diner collects the work; it is in the diner's collections. */
    @Test
    public void dinerCollectsWork() {
        String mobile = newMobile();
        String token = authorAndFollower("收藏这道菜", mobile);
        GluProductDetailActivity detail = openFromCircle(mobile, "收藏这道菜");
        detail.findViewById(R.id.iv_collect).performClick();
        idleFor(10);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray collected = api(token, "works/collectList", "page", "1", "page_size", "10").getAsJsonObject()
                .getAsJsonArray("list");
        assertEquals(1, collected.size());
        assertEquals(workId, collected.get(0).getAsJsonObject().get("works_id").getAsInt());
    }

    /**
     * J54: the diner comments on the work, then replies to the author's comment on the reply screen; the list
     * reloads with both, the reply quoting the author's comment.
     */
    @Test
    public void dinerCommentsAndReplies() {
        String mobile = newMobile();
        authorAndFollower("留言的作品", mobile);
        GluProductDetailActivity detail = openFromCircle(mobile, "留言的作品");
        ((EditText) detail.findViewById(R.id.et_content)).setText("看着不错");
        detail.findViewById(R.id.tv_send).performClick();
        idleFor(10);
        waitUntil(() -> frame() && shown(detail).contains("看着不错") && shown(detail).contains("点评·2"));

        rowWith(comments(detail), "作者先说一句").findViewById(R.id.ll_content).performClick();

        idleFor(10);
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(11, opened.requestCode);
        GluProductDetailReplyActivity reply = launch(GluProductDetailReplyActivity.class, opened.intent);
        ((EditText) reply.findViewById(R.id.reply_et)).setText("同意");
        reply.findViewById(R.id.comment_btn).performClick();
        idleFor(10);
        waitUntil(reply::isFinishing);
        assertEquals(100, shadowOf(reply).getResultCode());
        shadowOf(detail).receiveResult(opened.intent, 100, null);
        waitUntil(() -> frame() && shown(detail).contains("点评·3") && shown(detail).contains("同意"));
        assertTrue(shown(detail).contains("回复 作者先说一句"));

        JsonArray stored = storedComments();
        assertEquals("同意", stored.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("作者先说一句", stored.get(0).getAsJsonObject().getAsJsonObject("reply").get("content")
                .getAsString());
    }

    /** J54 checks: an empty comment and an empty reply are refused without a request. */
    @Test
    public void emptyCommentAndReplyAreRefused() {
        String mobile = newMobile();
        authorAndFollower("空评论", mobile);
        GluProductDetailActivity detail = openFromCircle(mobile, "空评论");
        ((EditText) detail.findViewById(R.id.et_content)).setText("   ");
        detail.findViewById(R.id.tv_send).performClick();
        idleFor(10);
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());

        rowWith(comments(detail), "作者先说一句").findViewById(R.id.ll_content).performClick();

        idleFor(10);
        GluProductDetailReplyActivity reply = launch(GluProductDetailReplyActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent);
        reply.findViewById(R.id.comment_btn).performClick();
        idleFor(10);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        assertEquals(1, storedComments().size());
    }

    /** J56: tapping one's own comment offers delete; deleting it removes it from the work. */
    @Test
    public void dinerDeletesOwnComment() {
        String mobile = newMobile();
        String token = authorAndFollower("删评论", mobile);
        api(token, "comment/comment", "work_id", String.valueOf(workId), "content", "说错了");
        GluProductDetailActivity detail = openFromCircle(mobile, "删评论");
        assertTrue(shown(detail).contains("说错了"));

        rowWith(comments(detail), "说错了").findViewById(R.id.ll_content).performClick();
        idleFor(100);
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.delete_tv).performClick();
        idleFor(10);
        waitUntil(() -> frame() && !shown(detail).contains("说错了") && shown(detail).contains("点评·1"));
        assertEquals(1, storedComments().size());
        assertEquals("作者先说一句", storedComments().get(0).getAsJsonObject().get("content").getAsString());
    }

    /** J57: the author opens an own work (no collect icon), deletes it after confirming, and it is gone. */
    @Test
    public void authorDeletesOwnWork() {
        String mobile = newMobile();
        authorAndFollower("删掉这个作品", mobile);
        GluProductDetailActivity detail = openFromCircle(authorMobile, "删掉这个作品");
        assertEquals(View.GONE, detail.findViewById(R.id.iv_collect).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_delete_proj).getVisibility());

        detail.findViewById(R.id.iv_delete_proj).performClick();

        idleFor(10);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm).contains("是否删除该作品？"));
        clickText(confirm, "确定");
        waitUntil(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api(authorToken, "works/getList", "page", "1", "page_size", "10").getAsJsonObject()
                .getAsJsonArray("list").size());
    }
}
