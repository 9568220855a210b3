/*
 * Drives the complaint flow end to end under Robolectric. Accounts, a published work and a follow
 * are created through the backend API. The test then walks the home circle tab, the followed
 * user's page and its share sheet to the complaint screen, and checks the intent extra, the toasts
 * and whether the screen finishes. The second test opens the complaint screen directly with no
 * extras to check its refusals.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static com.pack.peopleglutton.ui.glutton.GluttonScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ComplainUserTest extends AppTestBase {

    /** Lets the clicks of the last step settle (ButterKnife re-enables clicks from the main looper). */
    @After
    public void settleClicks() {
        // Runs after every test, so clicks made in the last step are settled before the next test
        // starts.
        idleFor(100);
    }

    /** J55: on a followed user's page the diner chooses "投诉" in the share sheet and sends a complaint. */
    @Test
    public void dinerComplainsAboutAnotherUser() {
        String author = newMobile();
        JsonObject a = register(author, "secret12", 1);
        EndorsementsTest.publishWork(a.get("access_token").getAsString(), "被投诉的作品");
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        // The diner follows the author before entering the app; the later wait for "取消关注" on the
        // author's page relies on this.
        api(token, "user/foucs", "obj_uid", a.get("user_id").getAsString());

        Activity main = enterApp(mobile, "secret12");
        // Row 0 of the circle list is expected to be the work published above, and its avatar
        // opens the author's page.
        row(EndorsementsTest.circle(main, "被投诉的作品"), 0).findViewById(R.id.iv_shop_head).performClick();
        GluUserCenterActivity centre = launch(GluUserCenterActivity.class, started(main, GluUserCenterActivity.class));
        // Waiting for the follow state means the page's data has loaded before the share button is
        // pressed.
        waitUntil(() -> screenText(centre).contains("取消关注"));
        centre.findViewById(R.id.btn_share).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_complain).performClick();
        idleFor(100);
        Intent complain = started(centre, ComplainUserActivity.class);
        // getIntExtra falls back to 0, so a missing USER_ID fails this comparison rather than
        // matching the author's id.
        assertEquals(a.get("user_id").getAsInt(), complain.getIntExtra("USER_ID", 0));

        ComplainUserActivity screen = launch(ComplainUserActivity.class, complain);
        ((EditText) screen.findViewById(R.id.et_content)).setText("发布虚假信息");
        screen.findViewById(R.id.tv_btn_submit).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
    }

    /** J55 checks: empty text is refused; a screen opened without a user id refuses to send. */
    @Test
    public void complaintNeedsTextAndAUser() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        ComplainUserActivity screen = launch(ComplainUserActivity.class,
                new Intent().setClassName("com.pack.peopleglutton", ComplainUserActivity.class.getName()));
        screen.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("您还未输入任何信息", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_content)).setText("内容");
        screen.findViewById(R.id.tv_btn_submit).performClick();
        // Once text is present, the remaining refusal is the missing user, and the screen must
        // stay open.
        assertEquals("用户信息异常", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(screenText(screen).contains("投诉"));
    }
}
