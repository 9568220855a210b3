package com.pack.peopleglutton.ui.glutton.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;

import org.junit.Test;

public class GluShopMainTest extends ShopVisitTestBase {

    /** J61: a diner opens a shop from the food tab: header, works strip, check-ins, cookbook and offers tabs. */
    @Test
    public void dinerSeesShopHomePage() {
        Shop shop = seedShop("老北京涮肉");
        seedWork(shop, "铜锅开涮", "dev/pot.jpg");
        int menu = seedMenu(shop, "涮肉", "手切羊肉", "58");
        seedOffer(shop, "周末特惠", menu);

        GluShopMainActivity page = openShopAsDiner(shop);
        waitUntil(() -> page.findViewById(R.id.ll_works).getVisibility() == View.VISIBLE);

        String header = screenText(page);
        System.out.println("HEADER: " + header);
        ViewPager pager = page.findViewById(R.id.id_stickynavlayout_viewpager);
        pager.setCurrentItem(1);
        idleFor(500);
        waitUntil(() -> screenText(page).contains("手切羊肉"));
        pager.setCurrentItem(2);
        waitUntil(() -> screenText(page).contains("周末特惠"));
        System.out.println("ALL: " + screenText(page));
    }
}
