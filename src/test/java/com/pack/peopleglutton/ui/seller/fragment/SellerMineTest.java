/*
 * Checks the seller's Mine tab against backend state. A shop is created, two diners registered
 * with register(..., 1) collect it, and the app is entered as the seller. After tab 3 shows 到期,
 * the test checks the menu words, the shop name (店 plus the mobile from index 7 on) and the
 * collector count. It then taps each menu entry, checks which screen starts, and ends on the VIP
 * tab.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerTestBase;
import com.pack.peopleglutton.ui.seller.sellcenter.SellAdListActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellMyCallActivity;
import com.pack.peopleglutton.ui.seller.sellcenter.SellRecomMeActivity;

import org.junit.Test;

public class SellerMineTest extends SellerTestBase {

    /**
     * J90: the seller's Mine tab loads the shop, shows how many diners collected it (there and on the positions
     * screen), and its menu, found by its words, opens the seller screens and the VIP tab.
     */
    @Test
    public void mineTabShowsShopAndOpensItsScreens() {
        String mobile = newMobile();
        String shop = String.valueOf(shopId(token(newSeller(mobile))));
        // Two collecting diners give the count 2 that is asserted on the tab and on the positions
        // screen.
        for (int i = 0; i < 2; i++) {
            api(token(register(newMobile(), PW, 1)), "shop/collect", "shop_id", shop);
        }
        Activity main = enterApp(mobile, PW);

        openTab(main, 3);
        waitForText(main, "到期");

        View page = main.getWindow().getDecorView();
        for (String word : new String[]{"店铺认证", "设置", "关于我们"}) {
            withText(page, word);
        }
        TextView name = main.findViewById(R.id.tv_sller_user_name);
        assertEquals("店" + mobile.substring(7), name.getText().toString());
        TextView collectors = main.findViewById(R.id.tv_user_desc);
        assertEquals("2", collectors.getText().toString());
        assertEquals(View.VISIBLE, collectors.getVisibility());
        withText(page, "店铺广告").performClick();
        nextStarted(main, SellAdListActivity.class);
        // Started screens are not launched, except the positions screen, which is launched to read
        // its count; the idle lets the tab settle before the next tap.
        idleFor(1000);
        withText(page, "点评我的").performClick();
        nextStarted(main, SellRecomMeActivity.class);
        idleFor(1000);
        withText(page, "我的代言人").performClick();
        SellMyCallActivity positions = launch(SellMyCallActivity.class, nextStarted(main, SellMyCallActivity.class));
        assertEquals("2", ((TextView) positions.findViewById(R.id.tv_user_star)).getText().toString());
        idleFor(1000);
        withText(page, "购买会员").performClick();
        idleFor(200);
        // 购买会员 switches tabs inside the main screen instead of starting an activity. The check is
        // therefore the nav item's selected state plus a visible SellerVipFragment.
        assertTrue(main.findViewById(R.id.nav_seller_vip).isSelected());
        assertTrue(((SellerMainActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SellerVipFragment && f.isVisible()));
    }
}
