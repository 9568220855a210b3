/*
 * A single test shares another user's work. A diner opens the author's profile, taps the work row
 * to open GluProductDetailActivity, opens the share sheet and picks 微信好友. The UMShareAPI outcome
 * for WEIXIN is set to false, and the test waits for the "分享取消" toast. The test state is cleared
 * in a finally block.
 */
package com.pack.peopleglutton.ui.glutton.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareWorkTest extends SocialTestBase {

    /** J45: a diner opens another user's work from their home page and shares it to WeChat (the sheet's 微信好友); the share is cancelled: "分享取消". */
    @Test
    public void shareAWorkThatIsCancelled() {
        JsonObject me = diner();
        JsonObject author = diner();
        api(token(author), "works/publish", "desc", "家常酸菜鱼", "file", "[{\"save_name\":\"dev/f.jpg\",\"ext\":1}]");
        Activity page = openProfileOf(enter(me), author);
        tap(near(shown(page, "家常酸菜鱼"), R.id.cl_root));
        Activity work = follow(page, GluProductDetailActivity.class);
        // The detail loads asynchronously, so the test waits until the share icon is shown and the
        // work's text is on screen.
        waitUntil(() -> work.findViewById(R.id.iv_share) != null && work.findViewById(R.id.iv_share).isShown()
                && withText(work.getWindow().getDecorView(), "家常酸菜鱼") != null);
        // false makes the WeChat share end as cancelled rather than successful.
        UMShareAPI.setTestShareOutcome(SHARE_MEDIA.WEIXIN, false);
        try {
            tap(work.findViewById(R.id.iv_share));
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The sheet must also offer 朋友圈 and 复制链接 before 微信好友 is tapped.
            assertNotNull(withText(sheet, "朋友圈"));
            assertNotNull(withText(sheet, "复制链接"));
            tap(withText(sheet, "微信好友"));
            waitUntil(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            UMShareAPI.clearTestState();
        }
    }
}
