/*
 * Tests a diner's view of a seeded shop's home page: the header, the works strip and the tabs, the
 * phone icon with permissions granted and refused, and the shop info page. Each test seeds its own
 * shop and opens it with openShopAsDiner. Most tests wait on screen text before asserting, because
 * the page fills itself in from backend calls. The expected address, hours and phone number are
 * the values the seeded shop carries.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GluShopMainTest extends ShopVisitTestBase {

    /** J61: a diner opens a shop from the food tab: header, works strip, and the check-in, cookbook and offer tabs. */
    @Test
    public void dinerSeesShopHomePage() {
        Shop shop = seedShop("老北京涮肉");
        seedWork(shop, "铜锅开涮", "dev/pot.jpg");
        int menu = seedMenu(shop, "涮肉", "手切羊肉", "58");
        seedOffer(shop, "周末特惠", menu);
        seedCheckIn(shop, "羊肉很嫩，麻酱地道");

        GluShopMainActivity page = openShopAsDiner(shop);

        // The tests wait for the seeded check-in text, which shows before any tab is clicked, and
        // only then read the header.
        waitUntil(() -> screenText(page).contains("羊肉很嫩，麻酱地道"));
        String header = screenText(page);
        assertTrue(header, header.contains("人均价：¥88/人 | 营业时间：10:00 -- 22:00"));
        assertTrue(header, header.contains("北京市北京市东城区东长安街1号"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_works).getVisibility());
        // One work was seeded, so the works strip must hold exactly one item.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerview_works)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_more).getVisibility());

        ViewGroup tabs = page.findViewById(R.id.id_stickynavlayout_indicator);
        // Tab 1 must come to show the seeded dish with its price, and tab 2 the seeded offer with
        // its price.
        clickTab(tabs, 1);
        waitUntil(() -> screenText(page).contains("手切羊肉 | ¥58"));
        clickTab(tabs, 2);
        waitUntil(() -> screenText(page).contains("周末特惠 | ¥68"));
    }

    /** J59: with the phone permissions granted, the phone icon dials the shop's number. */
    @Test
    public void phoneIconCallsShop() {
        Shop shop = seedShop("川味小厨");
        GluShopMainActivity page = openShopAsDiner(shop);
        // The permissions are granted after the page opens but before the click, so the click
        // finds them already granted.
        shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);

        page.findViewById(R.id.iv_phone).performClick();

        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01065120000", call.getDataString());
    }

    /** J59: the phone permissions are asked for; when they are refused the page says so and dials nothing. */
    @Test
    public void refusedPhonePermissionDialsNothing() {
        Shop shop = seedShop("粤式茶点");
        GluShopMainActivity page = openShopAsDiner(shop);

        page.findViewById(R.id.iv_phone).performClick();
        // The activity started by the click is discarded here, so the check after the refusal only
        // sees what the page starts in response to it.
        shadowOf(page).getNextStartedActivity(); // the system's permission prompt
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // The page receives the answer directly: request code 1, with one denied result for each
        // of the two permissions.
        page.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("没有拨打电话权限", ShadowToast.getTextOfLatestToast());
        // A null intent means the page started nothing, so no call was dialled.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /**
     * J62: "ll_userinfo" opens the shop info page with address, phone, parking, hours, price and types; of a shop
     * with three types both pages show the first two.
     */
    @Test
    public void shopInfoPageShowsDetails() {
        Shop shop = seedShop("江南小馆");
        // The shop gets three dish categories, and both pages are expected to show only the first
        // two names.
        api(shop.token, "shop/updateInfo", "dishes_cids", "1,2,3");
        GluShopMainActivity page = openShopAsDiner(shop);
        assertEquals("川菜", ((TextView) page.findViewById(R.id.tv_type1)).getText().toString());
        assertEquals("粤菜", ((TextView) page.findViewById(R.id.tv_type2)).getText().toString());

        page.findViewById(R.id.ll_userinfo).performClick();
        GluShopInfoActivity info = launch(GluShopInfoActivity.class, nextStarted(page, GluShopInfoActivity.class));

        waitUntil(() -> screenText(info).contains("江南小馆"));
        String text = screenText(info);
        assertTrue(text, text.contains("01065120000"));
        assertTrue(text, text.contains("10:00 — 22:00"));
        assertTrue(text, text.contains("北京市北京市东城区东长安街1号"));
        // The info page joins the types with three spaces.
        assertEquals("川菜   粤菜", ((TextView) info.findViewById(R.id.tv_type)).getText().toString());
    }
}
