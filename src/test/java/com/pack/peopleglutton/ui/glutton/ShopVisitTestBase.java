package com.pack.peopleglutton.ui.glutton;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Diner visits to a shop: a seller made with registerSellerWithShop seeds the shop's details, works, dishes and
 * offers through the backend; the diner reaches the shop page from the food tab.
 */
public abstract class ShopVisitTestBase extends AppTestBase {

    protected static final String HERE = "39.9087,116.3975";

    @Before
    public void atTiananmen() {
        System.setProperty("peopleglutton.location", HERE);
    }

    /**
     * Runs what the last click left queued: ButterKnife's click guard re-enables clicks (a static flag) only in a
     * posted task, which a test ending right after a click would drop, leaving every later click ignored.
     */
    @After
    public void clearLocation() {
        System.clearProperty("peopleglutton.location");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A seeded shop: its seller's token and the shop id. */
    protected static final class Shop {
        public final String token;
        public final int id;
        public final String name;
        public final int uid;

        Shop(String token, int id, String name, int uid) {
            this.token = token;
            this.id = id;
            this.name = name;
            this.uid = uid;
        }
    }

    /** A certified shop with phone, price, hours and two cuisine types. */
    protected static Shop seedShop(String name) {
        JsonObject seller = registerSellerWithShop(newMobile(), "secret12", name);
        String token = seller.get("access_token").getAsString();
        api(token, "shop/updateInfo", "tel", "01065120000", "price_per", "88", "time_begin", "10:00",
                "time_end", "22:00", "parking_num", "12", "dishes_cids", "1,2");
        JsonObject info = api(token, "shop/info").getAsJsonObject();
        return new Shop(token, info.get("shop_id").getAsInt(), name, info.get("uid").getAsInt());
    }

    /** A picture work of the shop; returns its works_id. */
    protected static int seedWork(Shop shop, String desc, String picture) {
        return api(shop.token, "works/publish", "desc", desc, "file",
                "[{\"save_name\":\"" + picture + "\",\"ext\":1,\"width\":400,\"height\":300}]")
                .getAsJsonObject().get("works_id").getAsInt();
    }

    /** A dish (menu) on sale in a new cuisine of the shop; returns its menu_id. */
    protected static int seedMenu(Shop shop, String cuisine, String name, String price) {
        int dish = api(shop.token, "food/addShopDish", "dish_name", cuisine).getAsJsonObject().get("dish_id").getAsInt();
        int material = api(shop.token, "food/addFoodMaterial", "name", name + "的食材").getAsJsonObject()
                .get("m_id").getAsInt();
        return api(shop.token, "menu/add", "name", name, "price", price, "cook_time", "20分钟", "desc", name + "，招牌菜",
                "dish_ids", String.valueOf(dish), "material_ids", String.valueOf(material),
                "file", "[{\"save_name\":\"dev/menu_" + dish + ".jpg\",\"ext\":1}]")
                .getAsJsonObject().get("menu_id").getAsInt();
    }

    /** An open offer of the shop for the given dish, from today for 30 days; returns its activity_id. */
    protected static int seedOffer(Shop shop, String title, int menuId) {
        long now = System.currentTimeMillis() / 1000;
        return api(shop.token, "activity/add", "title", title, "content", title + "，欢迎光临", "price", "99",
                "discount", "68", "start_time", String.valueOf(now), "end_time", String.valueOf(now + 30 * 86400),
                "menu_ids", String.valueOf(menuId), "file", "[{\"save_name\":\"dev/offer.jpg\",\"ext\":1}]")
                .getAsJsonObject().get("activity_id").getAsInt();
    }

    /** Grants the location/storage permissions the food tab and navigation ask for; the storage is mounted. */
    protected static void grantLocation() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A new diner enters the app, opens the food tab and taps the shop's card; returns the shop page, started
     * with the intent the card started, once its header arrived.
     */
    protected static GluShopMainActivity openShopAsDiner(Shop shop) {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        grantLocation();
        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_food).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitUntil(() -> itemWithText(list, shop.name) != null);
        itemWithText(list, shop.name).findViewById(R.id.ll_content).performClick();
        GluShopMainActivity page = launch(GluShopMainActivity.class, nextStarted(main, GluShopMainActivity.class));
        waitUntil(() -> shop.name.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));
        return page;
    }

    /** The row of the list that shows this text (searched in the row's visible text views), or null. */
    protected static View itemWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays the list out on a large area (the default screen is small), so that all its rows exist as views. */
    protected static <T extends ViewGroup> T spread(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 6000, 6000);
        return list;
    }

    /** Clicks the tab at this position of a tab strip (the shop page's 饕客说 / 菜谱 / 最新优惠). */
    protected static void clickTab(ViewGroup tabLayout, int position) {
        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position).performClick();
    }

    /** A diner who checks in at the shop with a review; returns the diner's login answer. */
    protected static JsonObject seedCheckIn(Shop shop, String review) {
        JsonObject diner = register(newMobile(), "secret12", 1);
        api(diner.get("access_token").getAsString(), "comment/shop_comment", "shop_id", String.valueOf(shop.id),
                "content", review, "num", "2", "price", "176");
        return diner;
    }
}
