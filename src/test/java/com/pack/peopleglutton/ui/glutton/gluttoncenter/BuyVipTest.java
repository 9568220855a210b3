package com.pack.peopleglutton.ui.glutton.gluttoncenter;

import static org.robolectric.Shadows.shadowOf;

import static com.pack.peopleglutton.ui.glutton.GluttonScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import com.pack.peopleglutton.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyVipTest extends AppTestBase {

    /** Lets the clicks of the last step settle (ButterKnife re-enables clicks from the main looper). */
    @After
    public void settleClicks() {
        idleFor(100);
    }

    /** The backend's whole answer (status, msg, data) to the order status query. */
    static JsonObject orderStatus(String token, int rechargeId) {
        Request request = new Request.Builder().url(server.url() + "/api/call_back/query_work")
                .header("access-token", token)
                .post(new FormBody.Builder().add("recharge_id", String.valueOf(rechargeId)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * J48: Mine → VIP shows the plans; paying the first one with Alipay creates an order, the payment is not made
     * (the billing stand-in answers unpaid), so nothing is bought: the screen stays, and the order's status query
     * reports it unpaid.
     */
    @Test
    public void dinerOrdersVipButPaymentIsNotMade() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_me).performClick();
        idleFor(100);
        main.findViewById(R.id.tv_my_vip).performClick();
        GluBuyVipActivity vip = launch(GluBuyVipActivity.class, started(main, GluBuyVipActivity.class));
        waitUntil(() -> vip.mAdapter.getItemCount() > 0);
        list(vip, R.id.rcy_price_list);
        assertTrue(screenText(vip).contains("会员特权"));

        vip.findViewById(R.id.tv_todo).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_pay).performClick();
        waitUntil(() -> vip.getRechargeId() != 0);
        idleFor(500);

        assertFalse(vip.isFinishing());
        assertFalse("购买成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject status = orderStatus(token, vip.getRechargeId());
        assertEquals(0, status.get("status").getAsInt());
        assertEquals("订单未支付", status.get("msg").getAsString());
        assertEquals(0, api(token, "user/getUserInfo").getAsJsonObject().get("vip_level").getAsInt());
    }

    /**
     * J48 paid with WeChat: a test's own calls make the WeChat stand-in pay and the backend record the order paid;
     * WeChat's result screen reports it and the VIP screen confirms the purchase, which the account then has.
     */
    @Test
    public void dinerPaysVipWithWechat() {
        String mobile = newMobile();
        String token = register(mobile, "secret12", 1).get("access_token").getAsString();
        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_me).performClick();
        idleFor(100);
        main.findViewById(R.id.tv_my_vip).performClick();
        GluBuyVipActivity vip = launch(GluBuyVipActivity.class, started(main, GluBuyVipActivity.class));
        waitUntil(() -> vip.mAdapter.getItemCount() > 0);
        vip.findViewById(R.id.tv_todo).performClick();
        idleFor(100);
        WXAPIFactory.setTestPaid(true);
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechatpay).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_pay).performClick();
            waitUntil(() -> vip.getRechargeId() != 0);
            server.markOrderPaid(String.valueOf(vip.getRechargeId()));
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            launch(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitUntil(vip::isFinishing);
        } finally {
            WXAPIFactory.setTestPaid(false);
        }
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(api(token, "user/getUserInfo").getAsJsonObject().get("vip_level").getAsInt() > 0);
    }
}
