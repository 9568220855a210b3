/*
 * Opens the seller's VIP tab, waits for the shop name and checks that 199 is shown. It then taps
 * open and confirms payment in the dialog. It expects the 订单未支付 toast and an is_vip of 0 from
 * shop/info.
 */
package com.pack.peopleglutton.ui.seller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;


import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class SellerVipTest extends SellerTestBase {

    /** J91: the VIP tab shows the shop's plans; paying with Alipay (stand-in: unpaid) leaves the shop without VIP. */
    @Test
    public void buyingVipWithAlipayStaysUnpaid() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        Activity main = enterApp(mobile, PW);
        // SellerTestBase, unlike SellerScreensTestBase, grants no permissions and sets no storage
        // state, so both are set here before the VIP tab is opened.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        openTab(main, 1);
        waitForText(main, "店" + mobile.substring(7));
        assertTrue(screenText(main).contains("199"));
        main.findViewById(R.id.tv_open).performClick();
        dialogRoot().findViewById(R.id.tv_comfirm_pay).performClick();

        waitForToast("订单未支付");
        assertEquals(0, api(seller, "shop/info").getAsJsonObject().get("is_vip").getAsInt());
    }
}
