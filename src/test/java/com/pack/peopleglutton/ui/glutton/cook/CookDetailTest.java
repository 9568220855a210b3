/*
 * Drives the dish detail screen as a diner: a shop and its dishes are seeded through the backend,
 * and the diner opens the shop page, switches to its 菜谱 tab and taps a dish. cookbook finds the
 * tab's list once the dish shows, and openDish checks the started intent's ids before it launches
 * the detail and waits for its name. The tests then check what the detail shows, switching dishes
 * in its strip, the 更多 return to the shop and the address link to navigation.
 */
package com.pack.peopleglutton.ui.glutton.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainCookbookFragment;
import com.pack.peopleglutton.ui.glutton.navigation.NavigationActivity;

import org.junit.Test;

public class CookDetailTest extends ShopVisitTestBase {

    /** The shop page's 菜谱 tab: its dish list once the dish of this name is listed. */
    private static RecyclerView cookbook(GluShopMainActivity page, String dish) {
        clickTab((ViewGroup) page.findViewById(R.id.id_stickynavlayout_indicator), 1);
        // A one-slot array lets the lambda below store the list it finds, because a captured local
        // must stay effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            // The fragments are searched again on every poll, because the cookbook fragment or its
            // view may not exist yet right after the tab click.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof GluShopMainCookbookFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                }
            }
            return list[0] != null && itemWithText(list[0], dish) != null;
        });
        return list[0];
    }

    /** Taps the dish in the 菜谱 tab and returns its detail screen once the detail arrived. */
    private static GluCookDetailActivity openDish(GluShopMainActivity page, Shop shop, int menuId, String dish) {
        itemWithText(cookbook(page, dish), dish).findViewById(R.id.ll_content).performClick();
        Intent intent = nextStarted(page, GluCookDetailActivity.class);
        // Both ids must match the seeded ones; a missing extra reads 0 and fails.
        assertEquals(menuId, intent.getIntExtra("menu_id", 0));
        assertEquals(shop.id, intent.getIntExtra("shop_id", 0));
        GluCookDetailActivity detail = launch(GluCookDetailActivity.class, intent);
        waitUntil(() -> dish.equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        return detail;
    }

    /**
     * J64: from the 菜谱 tab the diner opens a dish: name, cuisine, price, cook time, description, ingredients, the
     * shop's phone, parking and address; the strip lists the shop's dishes, and tapping another shows that one
     * (its map still holds the one shop marker).
     */
    @Test
    public void dishDetailShowsDishAndSwitchesInStrip() {
        Shop shop = seedShop("铜锅小院");
        int mutton = seedMenu(shop, "涮肉", "手切羊肉", "58");
        seedMenu(shop, "小吃", "芝麻烧饼", "6");
        GluShopMainActivity page = openShopAsDiner(shop);

        GluCookDetailActivity detail = openDish(page, shop, mutton, "手切羊肉");

        String text = screenText(detail);
        // Each expected text follows from the seeds: price 58 shows as ¥58, the cook time,
        // description and ingredient come from seedMenu, and the phone and parking 12 come from
        // seedShop.
        for (String shown : new String[]{"铜锅小院", "涮肉", "¥58", "20分钟", "手切羊肉，招牌菜", "手切羊肉的食材",
                "01065120000", "12", "北京市北京市东城区东长安街1号"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
        // Spread so both rows exist as views; 2 matches the two seeded dishes, and the opened dish
        // must be the one marked selected.
        RecyclerView strip = spread(detail.findViewById(R.id.recyclerview_cook));
        assertEquals(2, strip.getChildCount());
        assertEquals(View.VISIBLE, itemWithText(strip, "手切羊肉").findViewById(R.id.iv_select).getVisibility());

        itemWithText(strip, "芝麻烧饼").findViewById(R.id.layout_content).performClick();
        waitUntil(() -> "芝麻烧饼".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        // Laid out again after the switch, so the rows read below reflect the new selection.
        spread(strip);
        assertTrue(screenText(detail).contains("¥6"));
        assertEquals(View.VISIBLE, itemWithText(strip, "芝麻烧饼").findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, itemWithText(strip, "手切羊肉").findViewById(R.id.iv_select).getVisibility());
        // The switch must not add markers: the map still holds only the shop's one.
        assertEquals(1, ((MapView) detail.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().size());
    }

    /** J64: "更多" closes the dish and brings the shop page back to its 菜谱 tab. */
    @Test
    public void moreReturnsToShopCookbook() {
        Shop shop = seedShop("家常菜馆");
        int menu = seedMenu(shop, "家常", "红烧肉", "48");
        GluShopMainActivity page = openShopAsDiner(shop);
        GluCookDetailActivity detail = openDish(page, shop, menu, "红烧肉");
        // The shop page is sent to tab 0 first, so finding it on tab 1 afterwards can only come
        // from 更多.
        clickTab((ViewGroup) page.findViewById(R.id.id_stickynavlayout_indicator), 0);
        ViewPager pager = page.findViewById(R.id.id_stickynavlayout_viewpager);
        waitUntil(() -> pager.getCurrentItem() == 0);

        click(detail, R.id.ll_more);
        // Gives the click's posted work time to run before the checks.
        idleFor(200);

        assertTrue(detail.isFinishing());
        assertEquals(1, pager.getCurrentItem());
    }

    /** J64 + J60: the dish's address opens navigation to the shop. */
    @Test
    public void dishAddressNavigatesToShop() {
        Shop shop = seedShop("胡同面馆");
        int menu = seedMenu(shop, "面食", "炸酱面", "28");
        GluShopMainActivity page = openShopAsDiner(shop);
        GluCookDetailActivity detail = openDish(page, shop, menu, "炸酱面");

        TextView address = detail.findViewById(R.id.tv_location);
        // The address text must be Spanned; its first ClickableSpan is the link under test.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) address.getText())
                .getSpans(0, address.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(address);

        Intent nav = nextStarted(detail, NavigationActivity.class);
        assertEquals("北京市北京市东城区东长安街1号", nav.getStringExtra("arriveAddr"));
        assertEquals(39.9087, nav.getDoubleExtra("arriveLatitude", 0), 1e-6);
    }
}
