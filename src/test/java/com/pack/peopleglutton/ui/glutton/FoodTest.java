package com.pack.peopleglutton.ui.glutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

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
        registerSellerWithShop(newMobile(), "secret12", popular);
        registerSellerWithShop(newMobile(), "secret12", newer);
        String fan = register(newMobile(), "secret12", 1).get("access_token").getAsString();
        api(fan, "shop/collect", "shop_id", shopIdOf(fan, popular));
        Activity main = enterAsDiner(newMobile());

        RecyclerView shops = main.findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(shops, newer) != null && rowShowing(shops, popular) != null);
        assertTrue(positionOf(shops, newer) < positionOf(shops, popular));

        tap(main.findViewById(R.id.iv_filter));
        Dialog sort = ShadowDialog.getLatestDialog();
        RecyclerView types = sort.findViewById(R.id.recyclerview);
        tap(rowShowing(types, "人气高").findViewById(R.id.content_layout));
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
        assertEquals("0", text(rowShowing(shops, name), R.id.tv_collect));
        tap(rowShowing(shops, name).findViewById(R.id.ll_collect));
        waitUntil(() -> "1".equals(text(rowShowing(shops, name), R.id.tv_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JsonArray mine = api(token, "shop/myCollectShop").getAsJsonObject().getAsJsonArray("list");
        assertEquals(name, mine.get(0).getAsJsonObject().get("shop_name").getAsString());

        tap(rowShowing(shops, name).findViewById(R.id.ll_collect));
        waitUntil(() -> "0".equals(text(rowShowing(shops, name), R.id.tv_collect)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api(token, "shop/myCollectShop").getAsJsonObject().getAsJsonArray("list").size());
    }
}
