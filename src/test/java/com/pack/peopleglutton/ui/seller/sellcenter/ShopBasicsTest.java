/*
 * Exercises the shop's basic settings reached from the detail screen: renaming, categories,
 * business hours and the edit screen's input checks. Every test starts from openDetail, then opens
 * SellInfoEditActivity or the time pickers and checks the stored shop through the shop helper.
 * Both helpers read the shop id from UserPrefs, so they give the right shop only after login has
 * stored that id.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopBasicsTest extends SellerScreensTestBase {

    /** J78: the seller renames the shop from the shop page's info; the new name is stored and shown. */
    @Test
    public void sellerRenamesShop() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "旧店名").get("access_token").getAsString();
        SellDetailActivity detail = openDetail(mobile);

        detail.findViewById(R.id.cly_tabs_container_shop_name).performClick();
        SellInfoEditActivity edit = launch(SellInfoEditActivity.class, nextStarted(detail, SellInfoEditActivity.class));
        EditText content = edit.findViewById(R.id.et_content);
        // The edit screen opens prefilled with the current shop name.
        assertEquals("旧店名", content.getText().toString());
        content.setText("新店名");
        edit.findViewById(R.id.tv_btn_submit).performClick();
        // The edit activity finishing is taken as the sign that the save has completed.
        waitUntil(edit::isFinishing);

        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新店名", shop(token).get("shop_name").getAsString());
        // The detail screen refreshes on its own to show the new name once the edit has closed.
        waitUntil(() -> screenText(detail).contains("新店名"));
    }

    /** J79: the seller picks the shop's categories; the chosen ones are stored. */
    @Test
    public void sellerPicksShopCategories() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "川菜馆").get("access_token").getAsString();
        SellDetailActivity detail = openDetail(mobile);

        detail.findViewById(R.id.cly_tabs_container_shop_type).performClick();
        SellInfoEditActivity edit = launch(SellInfoEditActivity.class, nextStarted(detail, SellInfoEditActivity.class));
        ViewGroup tags = edit.findViewById(R.id.tag_group);
        // Waits for more than one tag, so the categories have loaded before the first one is
        // chosen.
        waitUntil(() -> tags.getChildCount() > 1);
        // Each tag is a group whose first child holds the label. That label is the name the stored
        // category must match.
        String first = ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString();
        tags.getChildAt(0).performClick();
        edit.findViewById(R.id.tv_btn_submit).performClick();
        waitUntil(edit::isFinishing);

        // Exactly one category is stored, the one that was tapped.
        assertEquals(1, shop(token).getAsJsonArray("dishes").size());
        assertEquals(first, shop(token).getAsJsonArray("dishes").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** J80: the seller sets the business hours with the time pickers; a start after the end is refused. */
    @Test
    public void sellerSetsBusinessHours() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "早点铺").get("access_token").getAsString();
        SellDetailActivity detail = openDetail(mobile);

        pickTime(detail, R.id.tv_business_time_start, 9, 5);
        pickTime(detail, R.id.tv_business_time_end, 21, 30);
        // Times are stored as two-digit hour and minute around a spaced colon, so 9:05 is kept as
        // "09 : 05" and 21:30 as "21 : 30". The end is waited for because it is set last.
        waitUntil(() -> "21 : 30".equals(shop(token).get("time_end").getAsString()));
        waitForAnswers();
        assertEquals("09 : 05", shop(token).get("time_begin").getAsString());
        assertEquals("09 : 05", ((TextView) detail.findViewById(R.id.tv_business_time_start)).getText().toString());

        // 22:00 is later than the saved 21:30 end, so the start is refused with a toast. Even 500
        // ms later the stored start still reads "09 : 05".
        pickTime(detail, R.id.tv_business_time_start, 22, 0);
        assertEquals("开始时间不能大于结束时间，请重新调整", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals("09 : 05", shop(token).get("time_begin").getAsString());
    }

    /** J78, J79: the edit screen refuses empty text, a malformed phone number and no category picked. */
    @Test
    public void editScreenChecksItsInputs() {
        String mobile = newMobile();
        registerSellerWithShop(mobile, "secret12", "早点铺");
        SellDetailActivity detail = openDetail(mobile);

        detail.findViewById(R.id.cly_tabs_container_phone).performClick();
        SellInfoEditActivity phone = launch(SellInfoEditActivity.class, nextStarted(detail, SellInfoEditActivity.class));
        ((EditText) phone.findViewById(R.id.et_content)).setText("");
        phone.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("您还未输入任何信息", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_content)).setText("12345");
        phone.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("您输入的电话号码不合法，请重新输入", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.cly_tabs_container_shop_type).performClick();
        SellInfoEditActivity type = launch(SellInfoEditActivity.class, nextStarted(detail, SellInfoEditActivity.class));
        ViewGroup tags = type.findViewById(R.id.tag_group);
        // Any tag count above zero is enough here, because submit is pressed with none selected
        // and the nothing-chosen toast is expected.
        waitUntil(() -> tags.getChildCount() > 0);
        type.findViewById(R.id.tv_btn_submit).performClick();
        assertEquals("您啥也没选哦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until login has stored a positive shop id and the main screen shows text, then opens
     * the detail screen. It returns that screen only after its shop name field has been filled.
     */
    private static SellDetailActivity openDetail(String mobile) {
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        waitUntil(() -> UserPrefs.getShopId() > 0 && !screenText(main).isEmpty());
        main.findViewById(R.id.ll_userinfo).performClick();
        SellDetailActivity detail = launch(SellDetailActivity.class, nextStarted(main, SellDetailActivity.class));
        waitUntil(() -> !((TextView) detail.findViewById(R.id.tv_shop_name)).getText().toString().isEmpty());
        return detail;
    }

    /**
     * Opens the picker for the given field, sets the time on the latest dialog and presses its
     * positive button, so the screen's own handling of a set time runs. The cast fails if the
     * click did not open a TimePickerDialog.
     */
    private static void pickTime(SellDetailActivity detail, int field, int hour, int minute) {
        detail.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /**
     * Fetches the shop by the id in UserPrefs, so it reflects whichever seller logged in last.
     */
    private static JsonObject shop(String token) {
        return api(token, "shop/info", "shop_id", String.valueOf(UserPrefs.getShopId())).getAsJsonObject();
    }
}
