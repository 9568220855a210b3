/*
 * Covers the seller's endorsement positions. The tests list positions and their endorsers, move a
 * slot down and relieve its endorser, invite a diner found by mobile number, list invitation
 * records, and buy or renew positions. State is arranged through the API with seedPositions and
 * seatDiner. positions() reads the backend so each screen action is checked on the server. For
 * paid orders, the tests first show the server reporting the order unpaid and the position count
 * unchanged. They then mark the order paid with server.markOrderPaid and recheck.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so the position rows fit below the header. */
@Config(qualifiers = "w360dp-h1600dp")
public class EndorsementTest extends SellerTestBase {

    /**
     * The list comes back in slot order. Index n in id() is therefore the slot's position, and a
     * move shows up as an id changing index.
     */
    private static JsonArray positions(String sellerToken) {
        return api(sellerToken, "endorsement_location/index").getAsJsonObject().getAsJsonArray("list");
    }

    /** The diner takes the seller's position through an accepted invitation; returns the diner's name. */
    private static String seatDiner(String sellerToken, int endorsementId) {
        // A fresh diner is registered and its uid read. The seller then invites that uid. Being
        // new, the diner has exactly one invitation, so the first record is the one accepted. The
        // username is returned so the screen can be searched for it.
        String diner = token(register(newMobile(), PW, 1));
        int uid = api(diner, "user/getUserInfo").getAsJsonObject().get("uid").getAsInt();
        api(sellerToken, "endorsement_location/invite", "endorsement_id", String.valueOf(endorsementId),
                "to_uid", String.valueOf(uid));
        int record = api(diner, "endorsement_location/invite_me_list").getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("record_endorsement_id").getAsInt();
        api(diner, "endorsement_location/agree", "record_endorsement_id", String.valueOf(record), "type", "1");
        return api(diner, "user/getUserInfo").getAsJsonObject().get("username").getAsString();
    }

    /** From the seller's Mine tab to the endorsement positions screen. */
    private static SellMyCallActivity openMyPositions(String mobile) {
        Activity main = enterApp(mobile, PW);
        // Tab 3 is the seller's Mine tab, which holds the entry to the positions screen.
        openTab(main, 3);
        main.findViewById(R.id.tv_ad_pp).performClick();
        return launch(SellMyCallActivity.class, nextStarted(main, SellMyCallActivity.class));
    }

    private static int id(JsonArray list, int n) {
        return list.get(n).getAsJsonObject().get("endorsement_id").getAsInt();
    }

    /** J83: the seller's positions list their endorsers; a slot moves down, and its endorser is relieved. */
    @Test
    public void sellerMovesAndRelievesEndorser() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedPositions(seller, 2);
        int first = id(positions(seller), 0);
        String dinerName = seatDiner(seller, first);
        SellMyCallActivity calls = openMyPositions(mobile);
        waitForText(calls, dinerName);
        // Two positions were seeded and only the first has an endorser, so the screen shows both
        // the count and an empty slot.
        assertTrue(screenText(calls).contains("我的代言位置：2个"));
        assertTrue(screenText(calls).contains("暂无代言人"));

        // The first down button moves the first slot. The server confirms the move once the first
        // slot's id sits at index 1.
        viewsWithId(calls.getWindow().getDecorView(), R.id.tv_btn_down).get(0).performClick();
        waitUntil(() -> id(positions(seller), 1) == first);
        idleFor(200);
        viewsWithId(calls.getWindow().getDecorView(), R.id.tv_ter_endor).get(0).performClick();
        // Relieving asks for confirmation in a dialog, and only the confirm button sends the
        // request.
        assertTrue(((TextView) withText(dialogRoot(), "是否确认解除此代言人")).isShown());
        withText(dialogRoot(), "确定").performClick();

        // The moved slot is now at index 1. Its user turns JSON null once the endorser is
        // relieved.
        waitUntil(() -> positions(seller).get(1).getAsJsonObject().get("user").isJsonNull());
        waitForText(calls, "我的代言位置：2个");
    }

    /** J84: the seller finds a diner by mobile on the invite screen and invites them to an empty position. */
    @Test
    public void sellerInvitesEndorserFoundBySearch() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedPositions(seller, 1);
        String dinerMobile = newMobile();
        String diner = token(register(dinerMobile, PW, 1));
        String dinerName = api(diner, "user/getUserInfo").getAsJsonObject().get("username").getAsString();
        SellMyCallActivity calls = openMyPositions(mobile);
        waitForText(calls, "暂无代言人");

        calls.findViewById(R.id.tv_invite_new_endor).performClick();
        Intent next = nextStarted(calls, SellerInviteEndorActivity.class);
        // The invite screen receives the chosen empty position's id under ENDORID_KEY. This is
        // checked against the seller's first position.
        assertEquals(id(positions(seller), 0), next.getIntExtra(SellerInviteEndorActivity.ENDORID_KEY, 0));
        SellerInviteEndorActivity invite = launch(SellerInviteEndorActivity.class, next);
        EditText search = invite.findViewById(R.id.et_search_endor);
        search.setText(dinerMobile);
        // The search runs on the Enter key's up event rather than on a button, so the key event is
        // sent to the field directly.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForText(invite, dinerName);
        // Only the invite button inside the search-result container is tapped, so no other button
        // with the same id can match.
        viewsWithId(invite.findViewById(R.id.lly_search_result_container), R.id.tv_btn_invite).get(0).performClick();

        waitForToast("邀请成功");
        JsonObject invited = api(seller, "endorsement_location/invite_list", "endorsement_id",
                String.valueOf(id(positions(seller), 0)), "type", "2").getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject();
        // Both sides must record the invitation: the seller's invite list for the position and the
        // diner's own invitation list.
        assertEquals(dinerName, invited.get("username").getAsString());
        assertEquals(1, api(diner, "endorsement_location/invite_me_list").getAsJsonObject().getAsJsonArray("list")
                .size());
    }

    /** J84: searching with nothing typed is refused. */
    @Test
    public void emptySearchIsRefused() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedPositions(seller, 1);
        logIn(mobile, PW);
        // The screen is launched directly with the position id, since only the empty-search check
        // matters here.
        SellerInviteEndorActivity invite = launch(SellerInviteEndorActivity.class, new Intent()
                .putExtra(SellerInviteEndorActivity.ENDORID_KEY, id(positions(seller), 0)));

        ((EditText) invite.findViewById(R.id.et_search_endor))
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals("啥也没输入哦", ShadowToast.getTextOfLatestToast());
        // A refused search leaves the result container hidden.
        assertEquals(android.view.View.GONE, invite.findViewById(R.id.lly_search_result_container).getVisibility());
    }

    /** J85: the invite screen's right button opens the invitation records, which list the invited diner. */
    @Test
    public void invitationRecordsListInvitedDiner() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedPositions(seller, 1);
        String diner = token(register(newMobile(), PW, 1));
        JsonObject me = api(diner, "user/getUserInfo").getAsJsonObject();
        api(seller, "endorsement_location/invite", "endorsement_id", String.valueOf(id(positions(seller), 0)),
                "to_uid", me.get("uid").getAsString());
        logIn(mobile, PW);
        SellerInviteEndorActivity invite = launch(SellerInviteEndorActivity.class, new Intent()
                .putExtra(SellerInviteEndorActivity.ENDORID_KEY, id(positions(seller), 0)));

        // The records screen is reached through the button labelled with the invite text.
        withText(invite.getWindow().getDecorView(), "邀请").performClick();
        SellerEndorRecordActivity records = launch(SellerEndorRecordActivity.class,
                nextStarted(invite, SellerEndorRecordActivity.class));

        waitForText(records, me.get("username").getAsString());
        assertTrue(screenText(records).contains("代言记录"));
    }

    /** J86: buying positions creates an unpaid order; the billing stand-in pays nothing, so no position is added. */
    @Test
    public void buyingPositionsLeavesAnUnpaidOrder() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedPositions(seller, 1);
        SellMyCallActivity calls = openMyPositions(mobile);
        waitForText(calls, "我的代言位置：1个");
        calls.findViewById(R.id.tv_shop_buy).performClick();
        SellerBuyPositionActivity buy = launch(SellerBuyPositionActivity.class,
                nextStarted(calls, SellerBuyPositionActivity.class));
        // One position is the default quantity and costs 100.0. Three positions therefore show
        // 300.0.
        waitForText(buy, "待支付金额：￥100.0");

        ((EditText) buy.findViewById(R.id.et_num)).setText("3");
        assertEquals("待支付金额：￥300.0", ((TextView) buy.findViewById(R.id.tv_pay_money)).getText().toString());
        buy.findViewById(R.id.tv_pay).performClick();
        // A non-zero recharge id means the order was created on the server.
        waitUntil(() -> buy.getRechargeId() != 0);
        idleFor(500);

        // Until payment, the order query is refused as unpaid. The seller still has one position
        // and the buy screen stays open.
        assertEquals("订单未支付", refusal(seller, "call_back/query_work", "recharge_id",
                String.valueOf(buy.getRechargeId())));
        assertEquals(1, positions(seller).size());
        assertTrue(!buy.isFinishing());
        // only a paid order adds the positions it bought
        server.markOrderPaid(String.valueOf(buy.getRechargeId()));
        // Paying the order adds the three bought positions to the one seeded: 1 + 3 = 4.
        assertEquals(4, positions(seller).size());
    }

    /** J86: the quantity is capped at 50 (even typed as "0100" or past the int range) and must be above 0. */
    @Test
    public void quantityChecks() {
        String mobile = newMobile();
        newSeller(mobile);
        logIn(mobile, PW);
        SellerBuyPositionActivity buy = launch(SellerBuyPositionActivity.class, new Intent());
        waitForText(buy, "待支付金额：￥100.0");
        EditText num = buy.findViewById(R.id.et_num);

        // Typing 60 exceeds the cap, so the field is reset to 50 with a toast, and the amount
        // becomes 50 × 100.0 = 5000.0. "0100" reads as 100 and is also capped. A number past the
        // int range is capped as well. Clearing the field shows 0.
        num.setText("60");
        assertEquals("您输入的超出最大值了", ShadowToast.getTextOfLatestToast());
        assertEquals("50", num.getText().toString());
        assertEquals("待支付金额：￥5000.0", ((TextView) buy.findViewById(R.id.tv_pay_money)).getText().toString());
        num.setText("0100");
        assertEquals("50", num.getText().toString());
        num.setText("99999999999");
        assertEquals("50", num.getText().toString());
        num.setText("");
        assertEquals("0", num.getText().toString());
        buy.findViewById(R.id.tv_pay).performClick();
        // A quantity of 0 is refused at pay time, and no order is created.
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertEquals(0, buy.getRechargeId());
    }

    /** J87: renewing one of two positions orders that one at the unit price; paying the order extends it. */
    @Test
    public void renewingOnePositionOrdersItAlone() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedPositions(seller, 2);
        // The second position's end time is saved before renewing. It is compared against after
        // payment.
        String secondEnd = positions(seller).get(1).getAsJsonObject().get("end_time").getAsString();
        SellMyCallActivity calls = openMyPositions(mobile);
        waitForText(calls, "我的代言位置：2个");
        calls.findViewById(R.id.rly_add).performClick();
        SellerRenewPosActivity renew = launch(SellerRenewPosActivity.class,
                nextStarted(calls, SellerRenewPosActivity.class));
        // Both positions start ticked, so the amount is 2 × 100.0 = 200.0. Unticking the first
        // drops it to 100.0.
        waitForText(renew, "待支付金额：￥200.0");

        String firstName = positions(seller).get(0).getAsJsonObject().get("location_name").getAsString();
        withText(renew.findViewById(R.id.rcy_pos_list), firstName).performClick();
        idleFor(100);
        assertEquals("待支付金额：￥100.0", ((TextView) renew.findViewById(R.id.tv_pay_money)).getText().toString());
        renew.findViewById(R.id.rly_btn_pay_wx).performClick();
        renew.findViewById(R.id.tv_pay).performClick();
        waitUntil(() -> renew.getRecharge_id() != 0);

        assertEquals("订单未支付", refusal(seller, "call_back/query_work", "recharge_id",
                String.valueOf(renew.getRecharge_id())));
        server.markOrderPaid(String.valueOf(renew.getRecharge_id()));
        JsonArray after = positions(seller);
        // The seeded positions share an end time. After payment the unticked first position still
        // ends then, while the renewed second ends later.
        assertEquals(secondEnd, after.get(0).getAsJsonObject().get("end_time").getAsString());
        assertTrue(after.get(1).getAsJsonObject().get("end_time").getAsString().compareTo(secondEnd) > 0);
    }

    /** J87: with no position there is nothing to renew; with every position unticked nothing is ordered. */
    @Test
    public void renewChecks() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        logIn(mobile, PW);
        SellerRenewPosActivity empty = launch(SellerRenewPosActivity.class, new Intent());
        // With no positions, opening the renew screen shows a toast saying there is nothing to
        // renew.
        waitForToast("没有可续费的代言位置哦");

        seedPositions(seller, 1);
        SellerRenewPosActivity renew = launch(SellerRenewPosActivity.class, new Intent());
        waitForText(renew, "全部");
        // All positions start ticked, so tapping the all entry unticks every one. Paying with none
        // ticked is then refused and creates no order.
        withText(renew.findViewById(R.id.rcy_pos_list), "全部").performClick();
        idleFor(100);
        renew.findViewById(R.id.tv_pay).performClick();

        assertEquals("请选择要续费的代言位置", ShadowToast.getTextOfLatestToast());
        assertEquals(0, renew.getRecharge_id());
    }
}
