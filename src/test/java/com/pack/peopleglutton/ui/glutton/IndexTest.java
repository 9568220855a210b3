package com.pack.peopleglutton.ui.glutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pack.peopleglutton.ui.glutton.glu.GluFilterActivity;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IndexTest extends DinerTestBase {

    /** Publishes a photo work as another diner (at Tiananmen) and returns its text. */
    private static String seedWork() {
        JsonObject author = register(newMobile(), "secret12", 1);
        String desc = "烤鸭真香 " + author.get("user_id").getAsString();
        api(author.get("access_token").getAsString(), "works/publish", "desc", desc,
                "file", "[{\"ext\":1,\"save_name\":\"dev/duck.jpg\",\"width\":800,\"height\":600}]",
                "longitude", "116.3975", "latitude", "39.9087");
        return desc;
    }

    /**
     * J24: the index tab locates the diner at Tiananmen, shows the city and district, and stores the area as the
     * diner's address on the backend.
     */
    @Test
    public void indexLocatesAndPublishesArea() {
        String mobile = newMobile();
        Activity main = enterAsDiner(mobile);
        String token = com.pack.peopleglutton.helper.UserSession.getToken();

        main.findViewById(R.id.nav_item_index).performClick();
        waitUntil(() -> !api(token, "user/getUserInfo").getAsJsonObject().get("city").getAsString().isEmpty());

        JsonObject stored = api(token, "user/getUserInfo").getAsJsonObject();
        assertEquals("北京市", stored.get("province").getAsString());
        assertEquals("北京市东城区", text(main, R.id.tv_location));
        assertEquals("东城区", stored.get("area").getAsString());
    }

    /**
     * J24 failure path: with no position the food tab reads "未获取到地址" and publishes nothing; the index tab says
     * "定位失败", takes the platform's default area and publishes that.
     */
    @Test
    public void indexFallsBackToDefaultAreaWhenLocatingFails() {
        System.clearProperty("peopleglutton.location");
        Activity main = enterAsDiner(newMobile());
        String token = com.pack.peopleglutton.helper.UserSession.getToken();
        idleFor(500);
        assertEquals("未获取到地址", text(main, R.id.tv_location));
        assertEquals("", api(token, "user/getUserInfo").getAsJsonObject().get("city").getAsString());

        tap(main.findViewById(R.id.nav_item_index));
        waitUntil(() -> !api(token, "user/getUserInfo").getAsJsonObject().get("city").getAsString().isEmpty());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals("北京市东城区", text(main, R.id.tv_location));
        assertEquals("东城区", api(token, "user/getUserInfo").getAsJsonObject().get("area").getAsString());
    }

    /**
     * J26 + J31: after locating, the hot feed lists a work another diner published; its heart likes the work
     * (count 1 on the card and on the backend) and a second tap takes the like back.
     */
    @Test
    public void hotFeedShowsWorksAndLikesToggle() {
        String desc = seedWork();
        Activity main = enterAsDiner(newMobile());
        String token = com.pack.peopleglutton.helper.UserSession.getToken();

        main.findViewById(R.id.nav_item_index).performClick();
        idleFor(100);
        RecyclerView hot = main.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        waitUntil(() -> rowShowing(hot, desc) != null);
        View card = rowShowing(hot, desc);
        assertEquals("0", text(card, R.id.tv_attent));

        card.findViewById(R.id.ll_attent).performClick();
        waitUntil(() -> "1".equals(text(rowShowing(hot, desc), R.id.tv_attent)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        String worksId = findWorkId(token, desc);
        assertEquals(1, api(token, "works/info", "work_id", worksId).getAsJsonObject().get("is_like").getAsInt());

        rowShowing(hot, desc).findViewById(R.id.ll_attent).performClick();
        waitUntil(() -> "0".equals(text(rowShowing(hot, desc), R.id.tv_attent)));
        assertEquals(0, api(token, "works/info", "work_id", worksId).getAsJsonObject().get("is_like").getAsInt());
    }

    /**
     * J27: the near page lists nearby diners' works; the filter (sex 女, hot label) leaves only the work of the
     * woman who used that label.
     */
    @Test
    public void nearWorksFilteredBySexAndLabel() {
        String tag = "辣" + (System.nanoTime() % 1000000);
        String hers = nearWork(2, tag, "她的麻辣烫 ");
        String his = nearWork(1, tag, "他的麻辣烫 ");
        String plain = nearWork(2, null, "她的白粥 ");
        Activity main = enterAsDiner(newMobile());
        tap(main.findViewById(R.id.nav_item_index));
        ViewPager pages = main.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        idleFor(100);
        GluIndexFragment index = (GluIndexFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_container);
        RecyclerView near = null;
        for (Fragment page : index.getChildFragmentManager().getFragments()) {
            if (page instanceof GluIndexNearFragment) {
                near = page.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView list = near;
        waitUntil(() -> rowShowing(list, hers) != null && rowShowing(list, his) != null && rowShowing(list, plain) != null);

        tap(main.findViewById(R.id.iv_filter));
        GluFilterActivity filter = launch(GluFilterActivity.class, nextStarted(main, GluFilterActivity.class));
        RecyclerView groups = filter.findViewById(R.id.recycler_view_fliter);
        waitUntil(() -> rowShowing(groups, tag) != null);
        tapTag(rowShowing(groups, "性别"), "女");
        tapTag(rowShowing(groups, tag), tag);
        tap(filter.findViewById(R.id.tv_comfirm));
        assertTrue(filter.isFinishing());

        waitUntil(() -> rowShowing(list, hers) != null && rowShowing(list, plain) == null);
        assertNull(rowShowing(list, his));
    }

    /** Publishes a photo work at Tiananmen as a new diner of the given sex, with the label if given; returns its text. */
    private static String nearWork(int sex, String label, String text) {
        JsonObject author = register(newMobile(), "secret12", 1);
        String token = author.get("access_token").getAsString();
        api(token, "user/updateInfo", "sex", String.valueOf(sex));
        String labelIds = "";
        if (label != null) {
            labelIds = api(token, "label/add", "label_name", label).getAsJsonObject().get("label_id").getAsString();
        }
        String desc = text + author.get("user_id").getAsString();
        api(token, "works/publish", "desc", desc, "label_ids", labelIds,
                "file", "[{\"ext\":1,\"save_name\":\"dev/bowl.jpg\",\"width\":800,\"height\":600}]",
                "longitude", "116.3975", "latitude", "39.9087");
        return desc;
    }

    private static void tapTag(View group, String name) {
        ViewGroup tags = group.findViewById(R.id.tag_flowlayout);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (shows(tags.getChildAt(i), name)) {
                tap(tags.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static String findWorkId(String token, String desc) {
        JsonObject page = api(token, "works/hot", "page", "1", "page_size", "10", "key", desc).getAsJsonObject();
        assertNotNull(page);
        return page.getAsJsonArray("list").get(0).getAsJsonObject().get("works_id").getAsString();
    }
}
