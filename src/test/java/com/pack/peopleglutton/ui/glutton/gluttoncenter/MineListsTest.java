/*
 * Tests two lists reached from the Mine tab: collected shops, and fans and follows. Data is
 * prepared through the backend by having a diner collect a seller's shop and by setting up follows
 * in both roles. The UI is then walked from the home screen while screen text is polled for the
 * expected names.
 */
package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import org.junit.Test;

public class MineListsTest extends AppTestBase {

    /**
     * Enters the app and switches to Mine. The idle gives the tab time to lay out before callers
     * click its rows.
     */
    private static Activity mineTab(String mobile) {
        Activity home = enterApp(mobile, "secret12");
        click(home, R.id.nav_item_me);
        idleFor(100);
        return home;
    }

    private static int uid(String token) {
        // Reads the uid of the token's own account, which the follow calls need.
        return api(token, "user/getUserInfo").getAsJsonObject().get("uid").getAsInt();
    }

    /** J99: "my collections" lists the shops the diner collected; a row opens the shop. */
    @Test
    public void myCollectionsListCollectedShops() {
        String seller = newMobile();
        String shopName = "收藏馆" + seller.substring(7);
        String sellerToken = registerSellerWithShop(seller, "secret12", shopName).get("access_token").getAsString();
        // shop/info with the seller's token gives that seller's shop id, which the diner then
        // collects.
        String shopId = api(sellerToken, "shop/info").getAsJsonObject().get("shop_id").getAsString();
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        api(token, "shop/collect", "shop_id", shopId);

        Activity home = mineTab(mobile);
        click(home, R.id.tv_my_colc);
        MyCollcActivity list = launch(MyCollcActivity.class, nextStarted(home, MyCollcActivity.class));
        waitUntil(() -> screenText(list).contains(shopName));
        ListView rows = list.findViewById(R.id.lv_collect_shop);
        // Clicks position 0 with a null view and id 0, which is enough for the list's item
        // listener to open the shop.
        rows.performItemClick(null, 0, 0);
        nextStarted(list, GluShopMainActivity.class);
    }

    /** J99: the fans and follows counters of the Mine tab open the lists of fans and of followed users. */
    @Test
    public void fansAndFollowsAreListed() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        String fan = newMobile();
        String fanToken = register(fan, "secret12", 1).get("access_token").getAsString();
        String idol = newMobile();
        String idolToken = register(idol, "secret12", 1).get("access_token").getAsString();
        // fan follows the diner and the diner follows idol, so each list has exactly one expected
        // name.
        api(fanToken, "user/foucs", "obj_uid", String.valueOf(uid(token)));
        api(token, "user/foucs", "obj_uid", String.valueOf(uid(idolToken)));

        Activity home = mineTab(mobile);
        click(home, R.id.lly_user_fans);
        GluMyFansActivity fans = launch(GluMyFansActivity.class, nextStarted(home, GluMyFansActivity.class));
        // The expected name is "用户" followed by the mobile from index 7.
        waitUntil(() -> screenText(fans).contains("用户" + fan.substring(7)));
        assertTrue(screenText(fans).contains("我的粉丝"));

        // home still shows Mine, so its follows counter is clicked next.
        click(home, R.id.lly_user_focus);
        GluMyFocusActivity follows = launch(GluMyFocusActivity.class, nextStarted(home, GluMyFocusActivity.class));
        waitUntil(() -> screenText(follows).contains("用户" + idol.substring(7)));
        // The fan must not appear among the followed users.
        assertFalse(screenText(follows).contains("用户" + fan.substring(7)));
    }
}
