/*
 * Tests the area screen reached from the diner's food tab. It covers picking a region in the
 * three-column AreaPicker dialog and confirming, the refusals when nothing is picked or no
 * position is known, and leaving the screen while the regions still load. lists and collect walk
 * the dialog's view tree to find its columns, and pick clicks a named entry in one column. Results
 * are checked on screen and through the backend's stored user info.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltezo.dialog.AreaPicker;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserSession;
import com.pack.peopleglutton.ui.glutton.DinerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SelectAreaTest extends DinerTestBase {

    /**
     * J25: from the food tab's location the diner opens the area screen (located at Tiananmen), picks 上海市 /
     * 浦东新区 from the backend's regions and confirms: the backend stores the area, the screen closes and the
     * food tab shows it.
     */
    @Test
    public void pickAreaFromRegionsAndConfirm() {
        Activity main = enterAsDiner(newMobile());
        String token = UserSession.getToken();
        // The food tab first has to show the located "北京市东城区", so the area screen opens with a
        // known position.
        waitUntil(() -> "北京市东城区".equals(text(main, R.id.tv_location)));

        tap(main.findViewById(R.id.ll_location));
        GluSelectAreaActivity area = launch(GluSelectAreaActivity.class, nextStarted(main, GluSelectAreaActivity.class));
        waitUntil(() -> "北京市东城区".equals(text(area, R.id.tv_location_area)));

        tap(area.findViewById(R.id.ll_select_area));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AreaPicker && ShadowDialog.getLatestDialog().isShowing());
        // The columns are used in the order collect finds them, and both of the first two offer
        // 上海市, so it is picked twice before the district.
        List<ListView> columns = lists(ShadowDialog.getLatestDialog());
        pick(columns.get(0), "上海市");
        pick(columns.get(1), "上海市");
        pick(columns.get(2), "浦东新区");
        assertEquals("上海市 浦东新区", text(area, R.id.tv_select_area));

        tap(area.findViewById(R.id.tv_comfirm));
        // The screen closes only after it has confirmed the area, so the backend is queried after
        // it is finishing.
        waitUntil(area::isFinishing);
        JsonObject stored = api(token, "user/getUserInfo").getAsJsonObject();
        assertEquals("上海市", stored.get("city").getAsString());
        assertEquals("浦东新区", stored.get("area").getAsString());
        // The food tab joins city and area without a space, while the area screen's own label
        // joins them with one.
        assertEquals("上海市浦东新区", text(main, R.id.tv_location));
    }

    /**
     * J25 checks: confirming with no area picked says "请选择地区"; without a position the location reads
     * "未获取到地址" after "定位失败", and tapping it sends nothing (the screen stays open).
     */
    @Test
    public void confirmNeedsAreaAndUnlocatedTextIsIgnored() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        // With this property cleared the screen has no position, and it is expected to show
        // "未获取到地址" and toast "定位失败".
        System.clearProperty("peopleglutton.location");
        GluSelectAreaActivity area = launch(GluSelectAreaActivity.class, new android.content.Intent());
        idleFor(100);
        assertEquals("未获取到地址", text(area, R.id.tv_location_area));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        tap(area.findViewById(R.id.tv_comfirm));
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // Tapping the unlocated text must not be taken as a choice: after 500 ms the screen is
        // still open.
        tap(area.findViewById(R.id.tv_location_area));
        idleFor(500);
        assertFalse(area.isFinishing());
    }

    /**
     * Clicks the first entry equal to name. performItemClick returns true only when a listener
     * handled the click, so the assert also checks that the column reacts. A name that is not
     * offered fails the test.
     */
    private static void pick(ListView column, String name) {
        for (int i = 0; i < column.getAdapter().getCount(); i++) {
            if (name.equals(column.getAdapter().getItem(i))) {
                assertTrue(column.performItemClick(null, i, i));
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static List<ListView> lists(Dialog dialog) {
        List<ListView> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * A ListView is added without searching inside it, and every other view group is searched
     * child by child, so the columns come back in layout order.
     */
    private static void collect(View view, List<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** J25: leaving the screen while the regions still load shows no picker on the closed screen. */
    @Test
    public void leavingWhileRegionsLoadShowsNoPicker() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        logIn(mobile, "secret12");
        GluSelectAreaActivity area = launch(GluSelectAreaActivity.class, new android.content.Intent());
        tap(area.findViewById(R.id.ll_select_area));
        // The latest dialog right after the tap is taken to be the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();

        area.finish();

        // The test waits until that dialog has been dismissed, so the region load has ended before
        // the check.
        waitUntil(() -> !loading.isShowing());
        Dialog last = ShadowDialog.getLatestDialog();
        // Any dialog shown afterwards may be present, but it must not be a showing AreaPicker.
        assertFalse(last instanceof AreaPicker && last.isShowing());
    }
}
