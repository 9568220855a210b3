package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.pack.peopleglutton.ui.user.SettingActivity;

import org.junit.Test;

public class MineTest extends SocialTestBase {

    /** J40: the Mine tab shows the diner's name and follow count, no VIP badge, and its rows, named by their words, open their screens. */
    @Test
    public void mineTabShowsProfileAndOpensRows() {
        JsonObject me = diner();
        JsonObject idol = diner();
        api(token(me), "user/foucs", "obj_uid", String.valueOf(uid(idol)));
        Activity main = enter(me);

        View page = tab(main, R.id.nav_item_me);

        shown(main, name(me));
        waitUntil(() -> "1".equals(((TextView) page.findViewById(R.id.trv_user_focus_num)).getText().toString()));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_vip_flag).getVisibility());
        // the rows are found by their words, as a user reads them
        for (String word : new String[]{"我的代言", "我的收藏", "我的圈子", "VIP会员", "关于我们"}) {
            assertNotNull(word, withText(page, word));
        }
        tap(withText(page, "我的主页"));
        nextStarted(main, GluUserCenterActivity.class);
        tap(withText(page, "我的好友"));
        nextStarted(main, GluMyFriendsActivity.class);
        tap(withText(page, "黑名单"));
        nextStarted(main, GluBlackListActivity.class);
        tap(withText(page, "设置"));
        nextStarted(main, SettingActivity.class);
    }
}
