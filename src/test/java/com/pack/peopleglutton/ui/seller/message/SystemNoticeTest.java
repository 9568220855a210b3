package com.pack.peopleglutton.ui.seller.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.app.Activity;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;

import org.junit.Test;

public class SystemNoticeTest extends SocialTestBase {

    /** J35: a platform notice pushed to a diner is listed from the messages tab and opens its detail; it then counts as read. */
    @Test
    public void dinerReadsAPlatformNotice() {
        JsonObject me = diner();
        server.pushMessage(uid(me), "系统维护通知", "今晚零点停机维护");
        Activity main = enter(me);
        View page = tab(main, R.id.nav_item_dig);
        tap(page.findViewById(R.id.tv_system_msg));
        Activity list = follow(main, SellSystemMessageActivity.class);

        shown(list, "请文明发言，禁止发布违法违规内容。"); // the platform's tip above the list
        tap(near(shown(list, "系统维护通知"), R.id.root));
        Activity detail = follow(list, SellerSysMsgDetailActivity.class);

        shown(detail, "今晚零点停机维护");
        assertEquals(0, api(token(me), "msg/mainIndex").getAsJsonObject().get("system_num").getAsInt());
    }
}
