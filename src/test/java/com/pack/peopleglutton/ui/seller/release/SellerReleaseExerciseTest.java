/*
 * Drives the offer editor that is reached from the seller's offers tab. The test fills the title
 * and picks start and end dates through the date dialog. It then enters the prices, adds a dish
 * label using the dish-editor test's helpers, adds text and a picture, and posts. It verifies the
 * offer on the main screen and through the activity list API. Before each test the default time
 * zone is set to Asia/Shanghai, and after each test it is restored. This makes the app's formatted
 * day and the backend's stored day match. The second test walks the validation toasts in the order
 * the screen checks its inputs.
 */
package com.pack.peopleglutton.ui.seller.release;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.cache.DateUtils;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;
import com.pack.peopleglutton.ui.seller.cook.SellerCookDetailTest;
import com.pack.peopleglutton.ui.seller.fragment.SellerIndexCouponFragment;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SellerReleaseExerciseTest extends SellerScreensTestBase {

    /**
     * Holds the JVM's default zone from before each test, so it can be restored afterwards.
     */
    private TimeZone deviceZone;

    /** The device keeps the backend's (China's) time, so a picked day is the same day on both sides. */
    @Before
    public void chinaTime() {
        deviceZone = TimeZone.getDefault();
        // The default zone is global to the JVM, which is why the @After method must put it back
        // for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(deviceZone);
    }

    /** J75: the seller creates an offer from the offers tab; the picked dates show and the offer is stored. */
    @Test
    public void sellerCreatesOffer() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "茶餐厅").get("access_token").getAsString();
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        SellerReleaseExerciseActivity editor = openOfferEditor(main);
        ((EditText) editor.findViewById(R.id.clear_edit_text_title)).setText("下午茶半价");
        // Today is formatted with the app's own date formatting under the pinned zone. The
        // picker's default day and the stored dates are compared against this value.
        String today = DateUtils.formatDate(System.currentTimeMillis());
        pickDate(editor, R.id.tv_start_time);
        pickDate(editor, R.id.tv_end_time);
        // Confirming the picker without changing it yields today for both fields, so a start and
        // an end on the same day are accepted.
        assertEquals(today, ((TextView) editor.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(today, ((TextView) editor.findViewById(R.id.tv_end_time)).getText().toString());
        ((EditText) editor.findViewById(R.id.clear_edit_text_origin_price)).setText("60");
        ((EditText) editor.findViewById(R.id.clear_edit_text_now_price)).setText("30");
        editor.findViewById(R.id.tv_add_cook_type).performClick();
        SelectLabelActivity dishes = SellerReleaseCookbookTest.openLabels(editor);
        SellerReleaseCookbookTest.addLabel(dishes, "奶茶套餐");
        SellerReleaseCookbookTest.returnLabels(editor, dishes);
        ((EditText) editor.findViewById(R.id.etContent)).setText("每天下午两点到五点");
        android.widget.AbsListView grid = editor.findViewById(R.id.expandgridview_pic);
        addSlot(grid).performClick();
        pickPicture(editor);
        idleFor(500);
        editor.findViewById(R.id.tv_post).performClick();
        // Unlike the dish editor, posting an offer finishes the screen with no confirmation
        // dialog.
        waitUntil(editor::isFinishing);

        waitUntil(() -> screenText(main).contains("下午茶半价"));
        // The seller has only this one offer, so the first entry in the list is the offer just
        // posted.
        JsonObject offer = api(token, "activity/index", "shop_id", String.valueOf(UserPrefs.getShopId()), "type", "2",
                "page", "1", "page_size", "10").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("下午茶半价", offer.get("title").getAsString());
        assertEquals(today, offer.get("start_time").getAsString());
        assertEquals(today, offer.get("end_time").getAsString());
    }

    /** J75: the offer screen asks for each input in turn, and for a start before picking an end. */
    @Test
    public void offerChecksItsInputs() {
        String mobile = newMobile();
        registerSellerWithShop(mobile, "secret12", "茶餐厅");
        SellerReleaseExerciseActivity editor = openOfferEditor((SellerMainActivity) enterApp(mobile, "secret12"));
        // Tapping the end date with no start picked is refused before any picker opens.
        editor.findViewById(R.id.tv_end_time).performClick();
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        idleFor(100);
        // Each post reports the first missing input, in this order: title, start, end, original
        // price, current price, then dish.
        post(editor, "请输入活动标题");
        ((EditText) editor.findViewById(R.id.clear_edit_text_title)).setText("下午茶半价");
        post(editor, "请选择开始时间");
        pickDate(editor, R.id.tv_start_time);
        post(editor, "请选择结束时间");
        pickDate(editor, R.id.tv_end_time);
        post(editor, "请输入活动原价");
        ((EditText) editor.findViewById(R.id.clear_edit_text_origin_price)).setText("60");
        post(editor, "请输入活动现价");
        ((EditText) editor.findViewById(R.id.clear_edit_text_now_price)).setText("30");
        post(editor, "请添加菜谱");
    }

    /**
     * Unlike the dish editor's version, this helper clicks without idling first. It relies on the
     * previous step having idled already.
     */
    private static void post(SellerReleaseExerciseActivity editor, String toast) {
        editor.findViewById(R.id.tv_post).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        idleFor(100);
    }

    /**
     * Page 2 of the seller's pager holds the offers fragment. The loop finds the first row that
     * carries the add-offer button.
     */
    private static SellerReleaseExerciseActivity openOfferEditor(SellerMainActivity main) {
        ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2);
        RecyclerView list = SellerCookDetailTest.childList(main, SellerIndexCouponFragment.class);
        layOut(list);
        View add = null;
        for (int i = 0; i < list.getChildCount() && add == null; i++) {
            add = list.getChildAt(i).findViewById(R.id.tv_add_coupon);
        }
        add.performClick();
        SellerReleaseExerciseActivity editor = launch(SellerReleaseExerciseActivity.class,
                nextStarted(main, SellerReleaseExerciseActivity.class));
        idleFor(100);
        return editor;
    }

    /** Opens the date picker of the field and confirms the date it offers (today). */
    private static void pickDate(SellerReleaseExerciseActivity editor, int field) {
        // The field's click opens a dialog. The latest dialog is that picker, and its sure button
        // accepts the day it preselects.
        editor.findViewById(field).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idleFor(100);
    }
}
