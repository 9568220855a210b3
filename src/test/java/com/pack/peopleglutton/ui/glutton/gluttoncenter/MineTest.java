package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.pack.peopleglutton.ui.user.SettingActivity;

import org.junit.Test;

public class MineTest extends SocialTestBase {

    /** J40: the Mine tab shows the diner's name and follow count, no VIP badge, and its rows open their screens. */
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
        tap(page.findViewById(R.id.tv_my_home));
        nextStarted(main, GluUserCenterActivity.class);
        tap(page.findViewById(R.id.tv_my_friends));
        nextStarted(main, GluMyFriendsActivity.class);
        tap(page.findViewById(R.id.tv_my_black_man));
        nextStarted(main, GluBlackListActivity.class);
        tap(page.findViewById(R.id.tv_my_setting));
        nextStarted(main, SettingActivity.class);
    }
}
