/*
 * Drives the dish editor that is reached from the seller's dishes tab. The test fills the text
 * fields, picks cuisine and material labels in SelectLabelActivity, attaches a picture and posts.
 * It then checks the stored menu through the API and, as a diner, on the shop page. Robolectric
 * does not run activities started for a result, so openLabels builds the label screen from the
 * editor's pending request and returnLabels feeds its answer back by hand. These two helpers must
 * be called in that order around each pick. They are package-visible so the offer tests can reuse
 * them. The validation tests post after filling each field and read the latest toast each time.
 */
package com.pack.peopleglutton.ui.seller.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.helper.UserPrefs;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;
import com.pack.peopleglutton.ui.seller.cook.SellerCookDetailTest;
import com.pack.peopleglutton.ui.seller.fragment.SellerIndexCookbookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SellerReleaseCookbookTest extends SellerScreensTestBase {

    /** J73: the seller adds a dish from the dishes tab; it is stored and a diner sees it on the shop page. */
    @Test
    public void sellerAddsDishAndDinerSeesIt() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "豫菜馆").get("access_token").getAsString();
        SellerReleaseCookbookActivity editor = openDishEditor(mobile);
        ((EditText) editor.findViewById(R.id.clear_edit_text_cook_name)).setText("烩面");
        ((EditText) editor.findViewById(R.id.clear_edit_text_cook_price)).setText("18.50");
        ((EditText) editor.findViewById(R.id.clear_edit_text_do_time)).setText("15");
        // This click starts the label screen for a result, which leaves the pending request that
        // openLabels reads.
        editor.findViewById(R.id.tv_add_cook_type).performClick();
        SelectLabelActivity types = openLabels(editor);
        addLabel(types, "豫菜");
        returnLabels(editor, types);
        idleFor(100);
        editor.findViewById(R.id.tv_add_cook_material).performClick();
        SelectLabelActivity materials = openLabels(editor);
        addLabel(materials, "羊肉");
        returnLabels(editor, materials);
        ((EditText) editor.findViewById(R.id.etContent)).setText("手工拉制，羊肉汤底");
        android.widget.AbsListView grid = editor.findViewById(R.id.expandgridview_pic);
        addSlot(grid).performClick();
        pickPicture(editor);
        idleFor(500);
        editor.findViewById(R.id.tv_post).performClick();
        // Posting a dish asks for confirmation first, so the editor finishes only after the dialog
        // is accepted.
        confirmDialog();
        waitUntil(editor::isFinishing);

        // The shop id saved at login is the one the menu query and the diner's shop page both
        // need.
        int shopId = UserPrefs.getShopId();
        JsonArray menus = api(token, "menu/getList", "shop_id", String.valueOf(shopId), "page", "1", "page_size", "10")
                .getAsJsonObject().getAsJsonArray("list");
        assertEquals(1, menus.size());
        assertEquals("烩面", menus.get(0).getAsJsonObject().get("name").getAsString());

        String diner = newMobile();
        register(diner, "secret12", 1);
        enterApp(diner, "secret12");
        GluShopMainActivity shop = launch(GluShopMainActivity.class,
                new Intent().putExtra("shop_id", shopId));
        // the tabs are built when the shop's info has come
        waitUntil(() -> "豫菜馆".equals(((TextView) shop.findViewById(R.id.tv_name)).getText().toString()));
        ((ViewPager) shop.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        waitUntil(() -> screenText(shop).contains("烩面"));
    }

    /** J77: labels: empty names and an empty choice are refused; a label is added, another deleted, one returned. */
    @Test
    public void sellerAddsDeletesAndPicksLabels() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "豫菜馆").get("access_token").getAsString();
        SellerReleaseCookbookActivity editor = openDishEditor(mobile);
        editor.findViewById(R.id.tv_add_cook_type).performClick();
        SelectLabelActivity types = openLabels(editor);
        types.findViewById(R.id.iv_addlabel).performClick();
        // Adding with an empty name field is refused before anything is added.
        assertEquals("菜系不能为空", ShadowToast.getTextOfLatestToast());
        idleFor(100);
        // Confirming with no label added or chosen is refused as well.
        types.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("请添加或选择菜系", ShadowToast.getTextOfLatestToast());
        idleFor(100);

        addLabel(types, "豫菜");
        addLabel(types, "鲁菜");
        ViewGroup tags = types.findViewById(R.id.tag_flow_layout_mylabel);
        // Deleting a label tile must also reach the backend. The server's dish-label list drops to
        // one entry, not just the on-screen flow.
        tags.getChildAt(0).findViewById(R.id.lly_delete).performClick();
        waitUntil(() -> tags.getChildCount() == 1);
        assertEquals(1, api(token, "food/getShopDishList").getAsJsonObject().getAsJsonArray("list").size());
        returnLabels(editor, types);
        // The editor shows a label only after the label screen's result has been handed back to
        // it.
        waitUntil(() -> screenText(editor).contains("豫菜"));
    }

    /** J73: the dish screen asks for name, price, time, cuisine, materials, text and a picture in turn. */
    @Test
    public void dishChecksItsInputs() {
        String mobile = newMobile();
        registerSellerWithShop(mobile, "secret12", "豫菜馆");
        SellerReleaseCookbookActivity editor = openDishEditor(mobile);
        // Each post checks for the first missing input. The order is name, price, time, cuisine,
        // materials, text and then picture, so each step fills exactly the field the previous
        // toast asked for.
        post(editor, "请输入菜谱名称");
        ((EditText) editor.findViewById(R.id.clear_edit_text_cook_name)).setText("烩面");
        post(editor, "请输入菜谱价格");
        ((EditText) editor.findViewById(R.id.clear_edit_text_cook_price)).setText("18.50");
        post(editor, "请输入制作时间");
        ((EditText) editor.findViewById(R.id.clear_edit_text_do_time)).setText("15");
        post(editor, "请添加菜谱菜系");
        editor.findViewById(R.id.tv_add_cook_type).performClick();
        SelectLabelActivity types = openLabels(editor);
        addLabel(types, "豫菜");
        returnLabels(editor, types);
        post(editor, "请添加菜谱材料");
        editor.findViewById(R.id.tv_add_cook_material).performClick();
        SelectLabelActivity materials = openLabels(editor);
        addLabel(materials, "羊肉");
        returnLabels(editor, materials);
        post(editor, "请输入内容");
        ((EditText) editor.findViewById(R.id.etContent)).setText("手工拉制");
        post(editor, "请选择菜谱图片");
    }

    /**
     * The assertion reads only the latest toast. If a click shows no new toast, it would be judged
     * by the previous toast's text. The idles on either side let the click and the toast settle.
     */
    private static void post(SellerReleaseCookbookActivity editor, String toast) {
        idleFor(100);
        editor.findViewById(R.id.tv_post).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        idleFor(100);
    }

    /**
     * Page 1 of the seller's pager holds the dishes fragment. Its list is laid out so its rows
     * exist. The add button sits inside one of the rows, so the loop scans the rows and stops at
     * the first one that holds it.
     */
    private static SellerReleaseCookbookActivity openDishEditor(String mobile) {
        SellerMainActivity main = (SellerMainActivity) enterApp(mobile, "secret12");
        ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(1);
        RecyclerView list = SellerCookDetailTest.childList(main, SellerIndexCookbookFragment.class);
        layOut(list);
        View add = null;
        for (int i = 0; i < list.getChildCount() && add == null; i++) {
            add = list.getChildAt(i).findViewById(R.id.tv_add);
        }
        add.performClick();
        SellerReleaseCookbookActivity editor = launch(SellerReleaseCookbookActivity.class,
                nextStarted(main, SellerReleaseCookbookActivity.class));
        idleFor(100);
        return editor;
    }

    static SelectLabelActivity openLabels(android.app.Activity editor) {
        // Peeking leaves the for-result request in place, so returnLabels can later take that same
        // request to deliver the answer.
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        // setup() runs the label screen through create, start and resume with the editor's own
        // intent, as a real launch would.
        SelectLabelActivity labels = Robolectric.buildActivity(SelectLabelActivity.class, request.intent).setup().get();
        idleFor(500);
        return labels;
    }

    static void addLabel(SelectLabelActivity labels, String name) {
        ViewGroup tags = labels.findViewById(R.id.tag_flow_layout_mylabel);
        int before = tags.getChildCount();
        ((EditText) labels.findViewById(R.id.clear_edit_text_addlabel)).setText(name);
        labels.findViewById(R.id.iv_addlabel).performClick();
        // The new tile appears only after the add completes, so the wait is for the tile count to
        // grow past its value before the click.
        waitUntil(() -> tags.getChildCount() > before);
        idleFor(100);
    }

    /** Confirms the chosen labels and hands the answer back to the editor. */
    static void returnLabels(android.app.Activity editor, SelectLabelActivity labels) {
        // Taking the request here consumes it. The next line also drains the same start from the
        // plain started-activity list, so a later nextStarted on the editor does not see it.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        labels.findViewById(R.id.tv_comfirm).performClick();
        idleFor(100);
        // The editor's result callback receives the label screen's own result code and data after
        // the confirm click.
        shadowOf(editor).receiveResult(request.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        idleFor(100);
    }
}
