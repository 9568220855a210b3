package com.pack.peopleglutton.ui.glutton.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.glutton.ShopVisitTestBase;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends ShopVisitTestBase {

    /** About 10 km north-west of the shops, by the lake in Haidian. */
    private static final String HAIDIAN = "39.9834,116.3162";

    /** From the shop page the diner taps the address; returns the navigation screen once the engine is ready. */
    private static NavigationActivity navigateFrom(GluShopMainActivity page) {
        click(page, R.id.tv_address);
        Intent intent = nextStarted(page, NavigationActivity.class);
        assertEquals(116.3975, intent.getDoubleExtra("arriveLongitude", 0), 1e-6);
        assertEquals(39.9087, intent.getDoubleExtra("arriveLatitude", 0), 1e-6);
        NavigationActivity nav = launch(NavigationActivity.class, intent);
        waitUntil(() -> nav.naviReady);
        return nav;
    }

    /** The rows of a list with a header and a footer (WkListView), without them. */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static AMapNavi engine() {
        return AMapNavi.getInstance(App.getAppContext());
    }

    /**
     * J60: from a shop's address the diner, located in Haidian, gets a drive route to the shop started at once; the
     * bus tab lists a bus plan whose detail shows the time and the taxi fare; the walk tab plans a walk instead.
     */
    @Test
    public void shopAddressPlansRoutesByCarBusAndWalk() {
        GluShopMainActivity page = openShopAsDiner(seedShop("湖畔小厨"));
        System.setProperty("peopleglutton.location", HAIDIAN);
        NavigationActivity nav = navigateFrom(page);

        waitUntil(() -> AMapNavi.isNaviStarted());
        String text = screenText(nav);
        assertTrue(text, text.contains("我的位置") && text.contains("北京市北京市东城区东长安街1号"));
        int driveLength = engine().getNaviPath().getAllLength();
        assertTrue("drive " + driveLength, driveLength > 10000 && driveLength < 11500);

        click(nav, R.id.bus_layout);
        ListView buses = nav.findViewById(R.id.listview);
        waitUntil(() -> rows(buses) > 0);
        assertEquals(View.GONE, nav.findViewById(R.id.content_fragment).getVisibility());
        buses.performItemClick(null, 1, 0);
        BusRouteDetailActivity detail = launch(BusRouteDetailActivity.class,
                nextStarted(nav, BusRouteDetailActivity.class));
        String route = screenText(detail);
        assertTrue(route, route.contains("公交路线详情") && route.contains("打车约30元"));
        withText(detail.getWindow().getDecorView(), "地图").performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.bus_path).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.route_map).getVisibility());

        click(nav, R.id.walk_layout);
        waitUntil(() -> engine().getNaviPath() != null && engine().getNaviPath().getAllTime() > 8000);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.content_fragment).getVisibility());
    }

    /**
     * J60: at the shop's door the bus search finds no route; the diner picks a start by searching places, and the
     * bus plan from there is listed.
     */
    @Test
    public void startPickedByPlaceSearchGivesBusRoute() {
        GluShopMainActivity page = openShopAsDiner(seedShop("门口小馆"));
        NavigationActivity nav = navigateFrom(page);
        click(nav, R.id.bus_layout);
        waitUntil(() -> screenText(nav).contains("没有结果"));

        click(nav, R.id.my_addr_tv);
        Intent pick = nextStarted(nav, PoiSearchActivity.class);
        assertEquals("010", pick.getStringExtra("cityCode"));
        PoiSearchActivity search = launch(PoiSearchActivity.class, pick);
        ((EditText) search.findViewById(R.id.content_et)).setText("书香");
        ListView places = search.findViewById(R.id.listview);
        waitUntil(() -> places.getVisibility() == View.VISIBLE && rows(places) > 0);
        assertTrue(screenText(search).contains("书香面馆"));
        places.performItemClick(null, 1, 0);

        assertTrue(search.isFinishing());
        assertEquals(1111, shadowOf(search).getResultCode());
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("书香面馆", chosen.getStringExtra("myaddr"));
        shadowOf(nav).receiveResult(pick, 1111, chosen);
        assertEquals("书香面馆", ((TextView) nav.findViewById(R.id.my_addr_tv)).getText().toString());
        ListView buses = nav.findViewById(R.id.listview);
        waitUntil(() -> rows(buses) > 0);
    }

    /** J60: when locating fails the start stays empty, and switching the mode asks for a start first. */
    @Test
    public void modeSwitchWithoutStartIsRefused() {
        GluShopMainActivity page = openShopAsDiner(seedShop("无名小馆"));
        System.clearProperty("peopleglutton.location");
        NavigationActivity nav = navigateFrom(page);
        waitUntil(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));

        click(nav, R.id.bus_layout);

        assertEquals("请输入起点", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.content_fragment).getVisibility());
    }

    /** J60: without the permissions the shop page asks for them; once they are granted the navigation opens. */
    @Test
    public void grantedPermissionsOpenNavigation() {
        GluShopMainActivity page = openShopAsDiner(seedShop("授权小馆"));
        shadowOf((Application) App.getAppContext()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        click(page, R.id.tv_address);
        shadowOf(page).getNextStartedActivity(); // the system's permission prompt
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        int[] granted = new int[asked.length];
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, asked, granted);

        Intent nav = nextStarted(page, NavigationActivity.class);
        assertEquals("北京市北京市东城区东长安街1号", nav.getStringExtra("arriveAddr"));
    }

    /**
     * J60: a place found only in another city offers that city; choosing it lists the place there; emptying the box
     * hides the results.
     */
    @Test
    public void placeSearchSuggestsOtherCityAndClears() {
        NavigationActivity nav = navigateFrom(openShopAsDiner(seedShop("寻路小馆")));
        click(nav, R.id.my_addr_tv);
        PoiSearchActivity search = launch(PoiSearchActivity.class, nextStarted(nav, PoiSearchActivity.class));
        EditText box = search.findViewById(R.id.content_et);
        ListView cities = search.findViewById(R.id.city_listview);
        ListView places = search.findViewById(R.id.listview);

        box.setText("外滩");
        waitUntil(() -> cities.getVisibility() == View.VISIBLE && rows(cities) == 1);
        assertEquals(View.GONE, places.getVisibility());
        assertTrue(screenText(search), screenText(search).contains("在上海市搜索“外滩”有"));
        cities.performItemClick(null, 1, 0);
        waitUntil(() -> places.getVisibility() == View.VISIBLE && rows(places) > 0);
        assertTrue(screenText(search), screenText(search).contains("外滩小笼馆"));

        box.setText("");
        assertEquals(View.GONE, places.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
    }
}
