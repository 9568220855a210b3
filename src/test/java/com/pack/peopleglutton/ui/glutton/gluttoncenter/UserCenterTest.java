/*
 * Tests of the user home page (GluUserCenterActivity), following, the blacklist and profile
 * sharing. Each test makes fresh diners, drives the screens through SocialTestBase helpers, and
 * then checks the backend with `listed`. `listed` looks through the relation list that `list`
 * fetches from user/getList. Type "3" is checked after a follow and type "5" after a block. The
 * share test sets a UMShareAPI outcome and clears it in a finally block, so the setting is removed
 * even when an assertion fails.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends SocialTestBase {

    /**
     * Calls user/getList with the owner's token and the list type, and returns the "list" array of
     * the response.
     */
    private static JsonArray list(JsonObject who, String type) {
        return api(token(who), "user/getList", "type", type).getAsJsonObject().getAsJsonArray("list");
    }

    /**
     * Linear scan that compares each entry's uid with the other diner's uid; it returns true at
     * the first match and false for an empty list.
     */
    private static boolean listed(JsonObject who, String type, JsonObject other) {
        for (com.google.gson.JsonElement e : list(who, type)) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * J41: the Mine tab's home row opens one's own home page: profile, the works tab and the own-profile action,
     * without the follow/chat bar.
     */
    @Test
    public void ownHomePageShowsProfileAndWorks() {
        JsonObject me = diner();
        api(token(me), "works/publish", "desc", "红烧肉真香", "file", "[{\"save_name\":\"dev/a.jpg\",\"ext\":1}]");
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_me);
        tap(page.findViewById(R.id.tv_my_home));
        Activity home = follow(main, GluUserCenterActivity.class);

        shown(home, name(me));
        shown(home, "红烧肉真香");
        // On one's own page the rly_todo action row shows, while the other-user bar and tv_arrange
        // are hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rly_todo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lly_other_user_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_arrange).getVisibility());
        // A new diner has no description, so the placeholder prompt is shown instead.
        assertEquals("添加个人简介，可让大家更快地认识你", ((TextView) home.findViewById(R.id.tv_user_desc)).getText().toString());
    }

    /**
     * J42: another user's home page shows the follow/chat bar and that user's age (the viewer has stored none), not
     * the publish entry; the diner follows, then unfollows; button, fan count and backend follow.
     */
    @Test
    public void followAndUnfollowFromHomePage() {
        JsonObject me = diner();
        JsonObject other = diner();
        // Only the other diner stores an age (34), so the age shown must be theirs and not the
        // viewer's.
        api(token(other), "user/updateInfo", "sex", "1", "age", "34", "constellation", "摩羯座");
        Activity page = openProfileOf(enter(me), other);
        TextView focus = page.findViewById(R.id.tv_focus);
        // The button text is awaited before the visibility checks because the profile loads
        // asynchronously.
        waitUntil(() -> "关注TA".equals(focus.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lly_other_user_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rly_todo).getVisibility());
        TextView age = page.findViewById(R.id.tv_user_age);
        assertEquals(View.VISIBLE, age.getVisibility());
        assertEquals("34", age.getText().toString());

        tap(focus);
        // Both the button text and the fan count must change together; the count goes from 0 to 1
        // after the follow and back to 0 after the unfollow.
        waitUntil(() -> "取消关注".equals(focus.getText().toString())
                && "1".equals(((TextView) page.findViewById(R.id.tv_user_fans_num)).getText().toString()));
        // Type "3" is the list checked for follows; the UI state alone does not prove that the
        // request reached the backend.
        assertTrue(listed(me, "3", other));

        tap(focus);
        waitUntil(() -> "关注TA".equals(focus.getText().toString())
                && "0".equals(((TextView) page.findViewById(R.id.tv_user_fans_num)).getText().toString()));
        assertFalse(listed(me, "3", other));
    }

    /** J37: block a user from the share sheet of the home page, see them in the blacklist, take them out again. */
    @Test
    public void blockThenUnblockThroughTheBlacklist() {
        JsonObject me = diner();
        JsonObject other = diner();
        Activity main = enter(me);
        Activity page = openProfileOf(main, other);
        shown(page, name(other));

        tap(page.findViewById(R.id.btn_share));
        // The share sheet is taken as the latest dialog shown after tapping btn_share.
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.tv_black));
        // The backend check waits for the success toast because the block request is asynchronous.
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(listed(me, "5", other));

        View mine = tab(main, R.id.nav_item_me);
        tap(mine.findViewById(R.id.tv_my_black_man));
        Activity blacklist = follow(main, GluBlackListActivity.class);
        // Taps the remove button in the row next to the blocked diner's name.
        tap(near(shown(blacklist, name(other)), R.id.tv_btn_out));
        // The row is gone once no view in the window shows the name.
        waitUntil(() -> withText(blacklist.getWindow().getDecorView(), name(other)) == null);
        assertFalse(listed(me, "5", other));
    }

    /** J45: sharing a profile: no WeChat gives "请安装微信客户端"; with a successful share "分享成功"; copy puts the link on the clipboard. */
    @Test
    public void shareAProfile() {
        JsonObject me = diner();
        JsonObject other = diner();
        Activity page = openProfileOf(enter(me), other);
        shown(page, name(other));
        try {
            tap(page.findViewById(R.id.btn_share));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat));
            // No outcome has been set yet, so tapping WeChat gives the install prompt, and the
            // toast is checked at once.
            assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

            // A successful outcome is set for the moments channel only, which produces "分享成功".
            UMShareAPI.setTestShareOutcome(SHARE_MEDIA.WEIXIN_CIRCLE, true);
            tap(page.findViewById(R.id.btn_share));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechatcircle));
            waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

            tap(page.findViewById(R.id.btn_share));
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.lly_other_todo).getVisibility());
            tap(sheet.findViewById(R.id.tv_copy));
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link must end with share/user/ followed by the other diner's uid.
            assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("share/user/" + uid(other)));
        } finally {
            UMShareAPI.clearTestState();
        }
    }
}
