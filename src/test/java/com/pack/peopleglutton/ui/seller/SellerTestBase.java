package com.pack.peopleglutton.ui.seller;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the seller-side job tests: a seller with a shop, its tabs, rows and dialogs. */
public abstract class SellerTestBase extends AppTestBase {

    protected static final String PW = "secret12";

    /** A seller with a certified shop; returns its login answer (access_token, user_id, ...). */
    protected static JsonObject newSeller(String mobile) {
        return registerSellerWithShop(mobile, PW, "店" + mobile.substring(7));
    }

    protected static String token(JsonObject login) {
        return login.get("access_token").getAsString();
    }

    protected static int shopId(String sellerToken) {
        return api(sellerToken, "shop/info").getAsJsonObject().get("shop_id").getAsInt();
    }

    /** Buys n endorsement positions for the seller through the backend and marks the order paid. */
    protected static void seedPositions(String sellerToken, int n) {
        int order = api(sellerToken, "endorsement_location/buy_endorsement_create_order", "num", String.valueOf(n),
                "pay_way", "alipay").getAsJsonObject().get("recharge_id").getAsInt();
        server.markOrderPaid(String.valueOf(order));
    }

    /** Calls the backend expecting a refusal (status not 1); returns its message. */
    protected static String refusal(String token, String path, String... keyValues) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + "/api/" + path)
                .header("access-token", token).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            JsonObject body = new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject();
            org.junit.Assert.assertNotEquals(body.toString(), 1, body.get("status").getAsInt());
            return body.get("msg").getAsString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a tab of the seller home (0 shop, 1 VIP, 2 messages, 3 mine) and lets it load. */
    protected static void openTab(Activity main, int tab) {
        int[] ids = {R.id.nav_seller_index, R.id.nav_seller_vip, R.id.nav_seller_msg, R.id.nav_seller_mine};
        main.findViewById(ids[tab]).performClick();
        idleFor(200);
    }

    /** Waits until the screen shows the text, then lets layout run. */
    protected static void waitForText(Activity activity, String text) {
        try {
            waitUntil(() -> {
                idleFor(50);
                return screenText(activity).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown on " + screenText(activity));
        }
    }

    /** The visible views of the given id under root, in layout order. */
    protected static List<View> viewsWithId(View root, int id) {
        List<View> out = new ArrayList<>();
        collectIds(root, id, out);
        return out;
    }

    private static void collectIds(View view, int id, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIds(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The first visible TextView under root showing exactly this text; fails when there is none. */
    protected static TextView withText(View root, String text) {
        TextView found = AppTestBase.withText(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    /** The dialog shown last (it must be showing). */
    protected static View dialogRoot() {
        idleFor(100); // the window attaches (and some dialogs bind their clicks) on the next frame
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    protected static EditText firstEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) root).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Waits until a toast with the text was shown (screens left open by earlier tests may still answer events
     * and toast after it).
     */
    protected static void waitForToast(String text) {
        try {
            waitUntil(() -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
