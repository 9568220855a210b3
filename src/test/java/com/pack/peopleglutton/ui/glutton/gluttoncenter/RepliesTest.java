/*
 * Two UI tests of the "replies to me" flow, each run on fresh diner accounts made through the
 * backend: one diner publishes a work and another comments on it through `api`. The first test
 * follows the whole path: the unread badge on the messages tab, the replies list in
 * GluRepeatActivity, and the detail screen that a row starts. The second logs in and launches
 * GluRepeatActivity directly, then checks that scrolling to the end loads a second page.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.pack.peopleglutton.ui.glutton.product.GluProductDetailActivity;

import org.junit.Test;

public class RepliesTest extends SocialTestBase {

    /** J39: a comment on the diner's work shows on the messages tab and in "replies to me"; a row opens the work. */
    @Test
    public void dinerSeesACommentOnTheirWork() {
        JsonObject me = diner();
        JsonObject other = diner();
        // The returned works_id is kept as an int so it can be compared with the int extra of the
        // detail intent at the end.
        int work = api(token(me), "works/publish", "desc", "周末自制披萨", "file", "[{\"save_name\":\"dev/p.jpg\",\"ext\":1}]")
                .getAsJsonObject().get("works_id").getAsInt();
        api(token(other), "comment/comment", "work_id", String.valueOf(work), "content", "看着就好吃");
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        TextView dot = page.findViewById(R.id.nav_tv_dot_repeat);
        // One comment was posted, so the badge should read "1"; waitUntil polls because the badge
        // fills in only after loading.
        waitUntil(() -> "1".equals(dot.getText().toString()));
        tap(page.findViewById(R.id.tv_repeat_msg));
        Activity replies = follow(main, GluRepeatActivity.class);

        shown(replies, "周末自制披萨");
        // The tap goes to the view with id root found near the comment text, which is the row
        // expected to open the work.
        tap(near(shown(replies, "看着就好吃"), R.id.root));

        Intent open = nextStarted(replies, GluProductDetailActivity.class);
        // 0 is only the fallback for a missing extra.
        assertEquals(work, open.getIntExtra("work_id", 0));
    }

    /** J39: with more replies than one page holds, scrolling to the end lists the next page too. */
    @Test
    public void scrollingToTheEndListsTheNextPage() {
        JsonObject me = diner();
        String other = token(diner());
        // Here the id is kept as a String because it only goes back into request parameters.
        String work = api(token(me), "works/publish", "desc", "周末自制披萨", "file", "[{\"save_name\":\"dev/p.jpg\",\"ext\":1}]")
                .getAsJsonObject().get("works_id").getAsString();
        // Eleven comments is one more than the ten rows the test waits for before scrolling.
        for (int i = 1; i <= 11; i++) {
            api(other, "comment/comment", "work_id", work, "content", "评论" + i);
        }
        logIn(mobile(me), PW);
        GluRepeatActivity replies = launch(GluRepeatActivity.class, new Intent());
        // The first page must be loaded before scrolling, or the scroll would reach the end of an
        // empty list.
        waitUntil(() -> replies.getMAdapter().getDatas().size() >= 10);

        scrollToLast(replies.findViewById(R.id.rcy_repeat_list));

        // Exactly 11 means the next page added the one remaining reply and repeated none of the
        // first ten.
        waitUntil(() -> replies.getMAdapter().getDatas().size() == 11);
    }
}
