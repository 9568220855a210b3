/*
 * Tests the seller's message push flow. seedMessages buys pack 1 through the backend and marks it
 * paid, and leftNum reads left_num from msg/my_msg. The first test goes from the Msg tab through
 * the message list to the apply screen and submits a 5-message application. It checks that the
 * message reached the one collecting diner and left 99. The second test checks the apply screen's
 * input checks in order. The third starts with no quota, reaches the buy screen and shows the
 * order unpaid until server.markOrderPaid adds 100.
 */
package com.pack.peopleglutton.ui.seller.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so list rows fit below the header. */
@Config(qualifiers = "w360dp-h1600dp")
public class SellMsgTest extends SellerTestBase {

    /**
     * Reading the quota from the backend keeps the asserts independent of the screen text.
     */
    private static int leftNum(String sellerToken) {
        return api(sellerToken, "msg/my_msg").getAsJsonObject().get("left_num").getAsInt();
    }

    /** Buys the 100-message pack through the backend and marks it paid. */
    private static void seedMessages(String sellerToken) {
        int order = api(sellerToken, "msg/create_order", "id", "1", "pay_way", "alipay").getAsJsonObject()
                .get("recharge_id").getAsInt();
        // Marking the order paid is what credits the quota: in the third test left_num goes from 0
        // to 100 only after this call.
        server.markOrderPaid(String.valueOf(order));
    }

    /** J92: from the Msg tab the seller applies to push a message; it reaches the diner who collected the shop. */
    @Test
    public void sellerPushesMessageToCollectors() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        seedMessages(seller);
        String diner = token(register(newMobile(), PW, 1));
        api(diner, "shop/collect", "shop_id", String.valueOf(shopId(seller)));
        Activity main = enterApp(mobile, PW);

        openTab(main, 2);
        // The 100 comes from the single pack that seedMessages paid for.
        waitForText(main, "剩余消息：100条");
        main.findViewById(R.id.rly_business_msg_container).performClick();
        SellMsgActivity msgs = launch(SellMsgActivity.class, nextStarted(main, SellMsgActivity.class));
        waitForText(msgs, "店" + mobile.substring(7));
        msgs.findViewById(R.id.tv_todo).performClick();
        Intent next = nextStarted(msgs, SellApplySendMsgActivity.class);
        SellApplySendMsgActivity apply = launch(SellApplySendMsgActivity.class, next);
        assertTrue(screenText(apply).contains("剩余可发送：100条"));
        ((EditText) apply.findViewById(R.id.et_msg_title)).setText("周末特惠");
        ((EditText) apply.findViewById(R.id.et_msg_content)).setText("全场八折");
        ((EditText) apply.findViewById(R.id.et_msg_num)).setText("5");
        apply.findViewById(R.id.tv_submit).performClick();

        waitForToast("申请成功");
        assertTrue(apply.isFinishing());
        waitForText(msgs, "全场八折");
        assertTrue(screenText(msgs).contains("已发送"));
        // Five were applied for but only one was sent, since exactly one diner collected the shop;
        // the quota falls by the sent count, 100 - 1 = 99.
        assertTrue(screenText(msgs).contains("申请：5条     发送：1条"));
        assertEquals(99, leftNum(seller));
        assertTrue(api(diner, "msg/index").toString().contains("全场八折"));
        withText(msgs.getWindow().getDecorView(), "消息明细").performClick();
        nextStarted(msgs, MessageUesdListActivity.class);
    }

    /** J92: the apply screen needs a title, content and a count within the quota. */
    @Test
    public void applyChecks() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        logIn(mobile, PW);
        // The left_msg_num extra sets the quota that the count is checked against, so 4 exceeds 3
        // below.
        SellApplySendMsgActivity apply = launch(SellApplySendMsgActivity.class,
                new Intent().putExtra("left_msg_num", 3));
        EditText title = apply.findViewById(R.id.et_msg_title);
        EditText content = apply.findViewById(R.id.et_msg_content);
        EditText num = apply.findViewById(R.id.et_msg_num);

        // Each submit passes one more check, in the order title, content, count, and the latest
        // toast names the first field still missing.
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入消息标题", ShadowToast.getTextOfLatestToast());
        title.setText("标题");
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        content.setText("内容");
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入发送数量", ShadowToast.getTextOfLatestToast());
        num.setText("4");
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("您的消息数量不足，请先购买", ShadowToast.getTextOfLatestToast());
        // None of the failed submits created an application on the backend.
        assertEquals(0, api(seller, "msg/my_msg_list").getAsJsonObject().getAsJsonArray("list").size());
    }

    /** J93: with no messages left, "send" leads to buying a pack; the order stays unpaid until paid. */
    @Test
    public void noQuotaLeadsToUnpaidPackOrder() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        logIn(mobile, PW);
        SellMsgActivity msgs = launch(SellMsgActivity.class, new Intent());
        waitForText(msgs, "店" + mobile.substring(7));

        msgs.findViewById(R.id.tv_todo).performClick();
        // A fresh seller has a quota of 0, so send toasts and starts the buy screen instead of the
        // apply screen.
        assertEquals("您的消息数量不足，请先购买", ShadowToast.getTextOfLatestToast());
        SellBuyMessageActivity buy = launch(SellBuyMessageActivity.class,
                nextStarted(msgs, SellBuyMessageActivity.class));
        waitForText(buy, "100条");
        assertTrue(screenText(buy).contains("￥10.00"));
        buy.findViewById(R.id.tv_buy).performClick();
        dialogRoot().findViewById(R.id.tv_comfirm_pay).performClick();
        // getRechargeId becomes nonzero once the order exists; the idle then lets the pay answer
        // settle.
        waitUntil(() -> buy.getRechargeId() != 0);
        idleFor(500);

        // refusal asserts that the status is not 1, so the backend's query reports the order as
        // unpaid.
        assertEquals("订单未支付", refusal(seller, "call_back/query_work", "recharge_id",
                String.valueOf(buy.getRechargeId())));
        assertEquals(0, leftNum(seller));
        // The buy screen stays open while the order is unpaid.
        assertTrue(!buy.isFinishing());
        server.markOrderPaid(String.valueOf(buy.getRechargeId()));
        assertEquals(100, leftNum(seller));
    }
}
