/*
 * Covers the seller's address picker: taking the located address, a picked place whose name
 * contains a comma, and the keyword search. Each test runs with the location fixed through a
 * system property, the permissions granted and storage mounted. After a pick, the shop's stored
 * address and coordinates are read back from the shop/info API. That way the check covers what
 * reached the server, not only what the screen showed.
 */
package com.pack.peopleglutton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.seller.SellerTestBase;
import com.pack.peopleglutton.ui.seller.sellcenter.SellDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so result rows fit. */
@Config(qualifiers = "w360dp-h1600dp")
public class AddressSelectTest extends SellerTestBase {

    /**
     * Runs before each test, so the location the picker reports is known beforehand.
     */
    @Before
    public void locateAtTiananmen() {
        // The property reads as "latitude,longitude", which is why the checks below compare
        // longitude with 116.4040 and latitude with 39.9151.
        System.setProperty("peopleglutton.location", "39.9151,116.4040");
        // Granting these up front means no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void clearLocation() {
        // Clearing the property keeps later test classes from inheriting this location.
        System.clearProperty("peopleglutton.location");
    }

    /** J82: from the shop info screen the seller takes the located address as the shop's address. */
    @Test
    public void sellerSetsShopAddressFromLocation() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        logIn(mobile, PW);
        SellDetailActivity detail = launch(SellDetailActivity.class, new Intent());
        // The shop name shown is "店" plus the mobile from its eighth character on. Waiting for it
        // means the shop info has loaded before the address row is clicked.
        waitForText(detail, "店" + mobile.substring(7));
        detail.findViewById(R.id.cly_tabs_container_shop_address).performClick();
        AddressSelectActivity address = launch(AddressSelectActivity.class,
                nextStarted(detail, AddressSelectActivity.class));
        TextView located = address.findViewById(R.id.tv_selected_detail_address);
        // The label starts with "定位中" until the location resolves. Clicking it earlier would
        // submit nothing useful.
        waitUntil(() -> !located.getText().toString().startsWith("定位中"));

        located.performClick();

        waitForToast("地址更新成功");
        // A successful update closes the picker.
        assertTrue(address.isFinishing());
        JsonObject shop = api(seller, "shop/info").getAsJsonObject();
        assertEquals(116.4040, shop.get("longitude").getAsDouble(), 1e-4);
        assertEquals(39.9151, shop.get("latitude").getAsDouble(), 1e-4);
    }

    /** J82: a picked place whose name holds a comma is stored with its whole name and its own coordinates. */
    @Test
    public void pickedPlaceWithCommaInNameKeepsFields() {
        String mobile = newMobile();
        String seller = token(newSeller(mobile));
        logIn(mobile, PW);
        AddressSelectActivity address = launch(AddressSelectActivity.class, new Intent());

        // what a pick hands on: province, city, district, name, longitude, latitude
        address.updateShopInfo("北京市,北京市,东城区,老街牛肉面,二楼,116.4058,39.9071");

        waitForToast("地址更新成功");
        JsonObject shop = api(seller, "shop/info").getAsJsonObject();
        assertEquals("老街牛肉面,二楼", shop.get("address").getAsString());
        assertEquals(116.4058, shop.get("longitude").getAsDouble(), 1e-4);
        assertEquals(39.9071, shop.get("latitude").getAsDouble(), 1e-4);
    }

    /** J82: a keyword search needs a keyword; with one it lists the places found. */
    @Test
    public void keywordSearchChecksAndLists() {
        String mobile = newMobile();
        newSeller(mobile);
        logIn(mobile, PW);
        AddressSelectActivity address = launch(AddressSelectActivity.class, new Intent());
        EditText keyword = address.findViewById(R.id.et_detail_address);

        // An Enter key-up with an empty field triggers the search check, which shows a toast right
        // away.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("您还未输入", ShadowToast.getTextOfLatestToast());

        keyword.setText("牛肉面");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForText(address, "老街牛肉面");
        // The tall screen from @Config lets the result rows lay out, so at least one tv_item row
        // exists.
        assertTrue(viewsWithId(address.findViewById(R.id.rcy_address_search_result), R.id.tv_item).size() > 0);
    }
}
