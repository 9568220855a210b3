package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.glu.GluShopMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EndorsementsTest extends AppTestBase {

    /**
     * A seller certifies a shop, buys endorsement slots (the test marks the order paid) and invites the diner to
     * each; the diner accepts every invitation.
     */
    static void endorse(String dinerToken, int dinerUid, String shopName, int slots) {
        String seller = registerSellerWithShop(newMobile(), "secret12", shopName).get("access_token").getAsString();
        JsonObject order = api(seller, "endorsement_location/buy_endorsement_create_order", "num",
                String.valueOf(slots), "pay_way", "alipay").getAsJsonObject();
        assertTrue(server.markOrderPaid(order.get("recharge_id").getAsString()));
        JsonArray positions = api(seller, "endorsement_location/index", "page", "1", "page_size", "50")
                .getAsJsonObject().getAsJsonArray("list");
        for (JsonElement p : positions) {
            api(seller, "endorsement_location/invite", "endorsement_id",
                    p.getAsJsonObject().get("endorsement_id").getAsString(), "to_uid", String.valueOf(dinerUid));
        }
        for (JsonElement inv : api(dinerToken, "endorsement_location/invite_me_list", "page", "1", "page_size",
                "50").getAsJsonObject().getAsJsonArray("list")) {
            api(dinerToken, "endorsement_location/agree", "record_endorsement_id",
                    inv.getAsJsonObject().get("record_endorsement_id").getAsString(), "type", "1");
        }
    }

    static JsonArray endorsementsOf(String token) {
        return api(token, "endorsement_location/my_endorsement_list", "page", "1", "page_size", "50")
                .getAsJsonObject().getAsJsonArray("list");
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row at position (in adapter order) of a laid-out list. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /** J46: from Mine "我的代言" the diner sees the shops it endorses, moves one down and relieves another. */
    @Test
    public void dinerReordersAndRelievesOwnEndorsements() {
        String mobile = newMobile();
        JsonObject diner = register(mobile, "secret12", 1);
        String token = diner.get("access_token").getAsString();
        int uid = diner.get("user_id").getAsInt();
        endorse(token, uid, "代言甲" + mobile.substring(7), 1);
        endorse(token, uid, "代言乙" + mobile.substring(7), 1);

        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_me).performClick();
        idleFor(100);
        main.findViewById(R.id.tv_my_ad).performClick();
        GluMyCallShopActivity screen = launch(GluMyCallShopActivity.class,
                nextStarted(main, GluMyCallShopActivity.class));
        waitUntil(() -> screenText(screen).contains("代言乙"));
        RecyclerView rows = list(screen, R.id.rcy_my_call_list);
        assertTrue(screenText(screen).indexOf("代言甲") < screenText(screen).indexOf("代言乙"));

        row(rows, 0).findViewById(R.id.tv_btn_down).performClick();
        waitUntil(() -> endorsementsOf(token).get(0).getAsJsonObject().get("shop_name").getAsString()
                .startsWith("代言乙") && screenText(screen).indexOf("代言乙") < screenText(screen).indexOf("代言甲"));

        row(list(screen, R.id.rcy_my_call_list), 1).findViewById(R.id.tv_btn_relieve).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(screenTextOf(confirm).contains("是否解除此代言"));
        clickText(confirm.getWindow().getDecorView(), "确定");
        waitUntil(() -> endorsementsOf(token).size() == 1 && !screenText(screen).contains("代言甲"));
        assertEquals("代言乙" + mobile.substring(7), endorsementsOf(token).get(0).getAsJsonObject()
                .get("shop_name").getAsString());

        row(list(screen, R.id.rcy_my_call_list), 0).findViewById(R.id.rly_root).performClick();
        Intent shop = nextStarted(screen, GluShopMainActivity.class);
        assertTrue(shop.getExtras().size() > 0);
    }

    static String screenTextOf(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Clicks the first visible TextView under root whose text is exactly text. */
    static void clickText(View root, String text) {
        View found = findText(root, text);
        assertTrue("no view reads " + text, found != null);
        found.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
