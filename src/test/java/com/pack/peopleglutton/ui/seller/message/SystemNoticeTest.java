/*
 * Drives the diner's messages tab from start to finish. Notices are pushed for a diner through the
 * test server, and the app is entered as that diner. The test then taps through to the
 * system-message list and its detail screen. The backend is queried afterwards to confirm the
 * notice counts as read. The second test pushes 25 notices, scrolls the list to its end several
 * times, and checks the adapter's data for duplicates and gaps.
 */
package com.pack.peopleglutton.ui.seller.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.SocialTestBase;
import com.pack.peopleglutton.entity.SellerSystemMsgEntity;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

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
        // Opening the detail must clear the unread count on the server too. A zero here shows the
        // read state was sent back and not only shown on screen.
        assertEquals(0, api(token(me), "msg/mainIndex").getAsJsonObject().get("system_num").getAsInt());
    }

    /** J35: with 25 notices, scrolling the notice list to its end lists every notice once. */
    @Test
    public void scrollingToTheEndListsEveryNoticeOnce() {
        JsonObject me = diner();
        for (int i = 1; i <= 25; i++) {
            server.pushMessage(uid(me), "通知" + i, "内容" + i);
        }
        Activity main = enter(me);
        tap(tab(main, R.id.nav_item_dig).findViewById(R.id.tv_system_msg));
        SellSystemMessageActivity list = follow(main, SellSystemMessageActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView_sys_list);
        // Waiting for the last-pushed notice makes sure the first page has loaded before any
        // scrolling starts.
        shown(list, "通知25");

        // Each scroll to the last row gives the list a chance to load a further page. If the three
        // passes load too few pages, the containment checks below fail.
        for (int page = 0; page < 3; page++) {
            scrollToLast(rows);
        }

        Set<String> titles = new HashSet<>();
        for (SellerSystemMsgEntity notice : list.getMAdapter().getDatas()) {
            titles.add(notice.getTitle());
        }
        // A set of titles equal in size to the row count means no title repeats. For example, 26
        // rows holding 25 distinct titles would fail here.
        assertEquals(list.getMAdapter().getDatas().size(), titles.size());
        for (int i = 1; i <= 25; i++) {
            assertTrue("通知" + i + " not listed", titles.contains("通知" + i));
        }
    }
}
