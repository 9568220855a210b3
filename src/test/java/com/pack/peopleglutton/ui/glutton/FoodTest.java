/*
 * Tests the diner's food tab. It lists certified shops, can re-sort them by popularity, lets the
 * star on a card collect and uncollect a shop, and shows a today grid of shops with an ad paid for
 * the diner's area. Shops and diners are created through the API with names made unique by a fresh
 * mobile number. The app is then entered and the shop list is read by laying it out and finding
 * rows by their text. Row order is compared by adapter position, and the expected changes are
 * awaited with waitUntil.
 */
package com.pack.peopleglutton.ui.glutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.JsonArray;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FoodTest extends DinerTestBase {

    /**
     * J29: the food tab lists certified shops newest first; sorting by "人气高" puts the shop with a collector
     * ahead of a newer shop without one.
     */
    @Test
    public void foodTabListsShopsAndSortsByPopularity() {
        String popular = "人气老店" + newMobile();
        String newer = "新开小馆" + newMobile();
        // The popular shop is registered first, so the shop named newer really is the newer one.
        registerSellerWithShop(newMobile(), "secret12", popular);
        registerSellerWithShop(newMobile(), "secret12", newer);
        String fan = register(newMobile(), "secret12", 1).get("access_token").getAsString();
        // A separate diner collects the popular shop, which gives it one collector and leaves the
        // newer shop with none.
        api(fan, "shop/collect", "shop_id", shopIdOf(fan, popular));
        Activity main = enterAsDiner(newMobile());

        RecyclerView shops = main.findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(shops, newer) != null && rowShowing(shops, popular) != null);
        // positionOf would return Integer.MAX_VALUE for a missing row, but the wait above ensures
        // both rows are present. Newest first puts the newer shop ahead.
        assertTrue(positionOf(shops, newer) < positionOf(shops, popular));

        tap(main.findViewById(R.id.iv_filter));
        // The filter button opens a dialog, and the latest one shown is the sort menu.
        Dialog sort = ShadowDialog.getLatestDialog();
        RecyclerView types = sort.findViewById(R.id.recyclerview);
        tap(rowShowing(types, "人气高").findViewById(R.id.content_layout));
        // After choosing "人气高", the shop with one collector moves ahead of the newer shop with
        // none.
        waitUntil(() -> positionOf(shops, popular) < positionOf(shops, newer));
    }

    /**
     * J30: the star on a shop card collects the shop (toast, count 1, the diner's collected shops hold it); a second
     * tap uncollects it.
     */
    @Test
    public void starCollectsAndUncollectsShop() {
        String name = "收藏小馆" + newMobile();
        registerSellerWithShop(newMobile(), "secret12", name);
        Activity main = enterAsDiner(newMobile());
        String token = UserSession.getToken();

        RecyclerView shops = main.findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(shops, name) != null);
        // The card's collect count starts at "0" for a fresh shop.
        assertEquals("0", text(rowShowing(shops, name), R.id.tv_collect));
        tap(rowShowing(shops, name).findViewById(R.id.ll_collect));
        waitUntil(() -> "1".equals(text(rowShowing(shops, name), R.id.tv_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JsonArray mine = api(token, "shop/myCollectShop").getAsJsonObject().getAsJsonArray("list");
        // The new diner has collected only this shop, so it is the first entry in the list.
        assertEquals(name, mine.get(0).getAsJsonObject().get("shop_name").getAsString());

        // A second tap on the same star reverses the collect.
        tap(rowShowing(shops, name).findViewById(R.id.ll_collect));
        waitUntil(() -> "0".equals(text(rowShowing(shops, name), R.id.tv_collect)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // After uncollecting, the diner's collected list is empty.
        assertEquals(0, api(token, "shop/myCollectShop").getAsJsonObject().getAsJsonArray("list").size());
    }

    /**
     * J29 today's picks: a shop whose paid ad runs today in the diner's area (成都 武侯区, chosen before) shows in the
     * food tab's today grid; its tile opens the shop's page.
     */
    @Test
    public void todaysPicksShowShopsAdvertisedInTheArea() throws IOException {
        String shop = "今日推荐" + newMobile();
        String seller = registerSellerWithShop(newMobile(), "secret12", shop).get("access_token").getAsString();
        // The ad API takes the time in seconds, so milliseconds are divided by 1000.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // The same province, city and area ids go into both the price query and the application.
        // The returned ad_config_id links the two.
        String config = api(seller, "ad/get_price", "provinceid", "510000", "cityid", "510100", "areaid", "510107",
                "time", now).getAsJsonObject().get("ad_config_id").getAsString();
        String adId = api(seller, "ad/apply_for", "provinceid", "510000", "cityid", "510100", "areaid", "510107",
                "time", now, "ad_config_id", config, "pic", uploadPicture(seller)).getAsJsonObject().get("ad_id").getAsString();
        // Creating the order returns the recharge_id that identifies the payment.
        String order = api(seller, "ad/create_order", "ad_id", adId, "pay_way", "alipay").getAsJsonObject()
                .get("recharge_id").getAsString();
        // The test server marks the order paid. The ad then counts as paid with no payment flow in
        // the app.
        assertTrue(server.markOrderPaid(order));
        String mobile = newMobile();
        String diner = register(mobile, "secret12", 1).get("access_token").getAsString();
        // The diner's address on the server is set to that same area.
        api(diner, "user/updateUserAddress", "province", "四川省", "city", "成都市", "area", "武侯区",
                "longitude", "0", "latitude", "0", "address", "");
        // The base class's @Before clears these fields. Setting them here, after it, makes the app
        // start with this area.
        App.province = "四川省";
        App.city = "成都市";
        App.district = "武侯区";
        App.address = "";

        Activity main = enterApp(mobile, "secret12");
        RecyclerView shops = main.findViewById(R.id.recycler_view);
        // The today grid lives inside the shop list, so the list is laid out before the grid is
        // found in it and searched.
        waitUntil(() -> laidOut(shops).findViewById(R.id.recycler_view_tody) != null
                && rowShowing(shops.findViewById(R.id.recycler_view_tody), shop) != null);
        RecyclerView today = shops.findViewById(R.id.recycler_view_tody);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_today).getVisibility());
        tap(rowShowing(today, shop).findViewById(R.id.ll_content));
        Intent page = nextStarted(main, GluShopMainActivity.class);
        // The shop_id in the started intent must match the id the shop search returns for this
        // name.
        assertEquals(Integer.parseInt(shopIdOf(diner, shop)), page.getIntExtra("shop_id", 0));
    }

    /**
     * Uploads a three-byte PNG as a multipart form with the token in the access-token header. It
     * returns the file_id from the response's data object, which the ad application uses as its
     * picture.
     */
    private static String uploadPicture(String token) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "ad.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .build();
        Request request = new Request.Builder().url(server.url() + "/api/upload/upload").header("access-token", token)
                .post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data")
                    .get("file_id").getAsString();
        }
    }
}
