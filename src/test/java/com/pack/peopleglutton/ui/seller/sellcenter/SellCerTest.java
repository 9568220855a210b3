/*
 * Covers shop certification for sellers: first-time certification after login, re-certification
 * from the Mine tab, and the form's input checks. Tests register accounts through the test server,
 * drive the certification screens by filling fields and picking pictures and an address, then read
 * the shop back through the API. The screen that login and the launcher open depends on the shop's
 * review state, which the first test changes with server.setShopAuthStatus. launcherOpens checks
 * which screen the splash activity picks from the stored session.
 */
package com.pack.peopleglutton.ui.seller.sellcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.seller.SellerMainActivity;
import com.pack.peopleglutton.ui.seller.SellerScreensTestBase;
import com.pack.peopleglutton.ui.sys.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellCerTest extends SellerScreensTestBase {

    /**
     * J69: a seller without a shop logs in, certifies a new shop and lands on the seller main screen; the shop is in
     * review (launcher and a fresh login open the certification screen) until the platform approves it.
     */
    @Test
    public void newSellerCertifiesShopAndLandsOnSellerMain() {
        String mobile = newMobile();
        // Registers with register type 2 and no shop, which is why the login below is routed to
        // the first-commit certification screen.
        String token = register(mobile, "secret12", 2).get("access_token").getAsString();

        Intent next = logIn(mobile, "secret12");
        // logIn returns the intent it would start, so its target class name tells which screen a
        // login leads to.
        assertEquals(SellCerFirstCommitActivity.class.getName(), next.getComponent().getClassName());
        SellCerFirstCommitActivity cer = launch(SellCerFirstCommitActivity.class, next);
        ((EditText) cer.findViewById(R.id.et_shop_name)).setText("湘味馆");
        // The logo, business licence and hygiene licence pictures are each picked in turn. The
        // last test shows that submit is refused while any of them is missing.
        for (int id : new int[]{R.id.iv_shop_logo, R.id.iv_business_pic, R.id.iv_clean_pic}) {
            cer.findViewById(id).performClick();
            pickPicture(cer);
        }
        cer.findViewById(R.id.tv_shop_address).performClick();
        pickAddress(cer);
        cer.findViewById(R.id.tv_submit).performClick();
        // Submission runs asynchronously, so the wait ends only once the activity has asked to
        // start its next screen.
        waitUntil(() -> shadowOf(cer).peekNextStartedActivity() != null);

        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        SellerMainActivity main = launch(SellerMainActivity.class, nextStarted(cer, SellerMainActivity.class));
        waitUntil(() -> screenText(main).contains("湘味馆"));
        JsonObject shop = api(token, "shop/info", "shop_id",
                String.valueOf(com.pack.peopleglutton.helper.UserPrefs.getShopId())).getAsJsonObject();
        assertEquals("湘味馆", shop.get("shop_name").getAsString());
        // After upload, the logo is stored as an http URL rather than the local picture path.
        assertTrue(shop.get("shop_sign_pic").getAsString().startsWith("http"));
        assertEquals("北京市", shop.get("province").getAsString());

        // While the shop is in review, both the launcher and a new login go to SellCerActivity
        // rather than the first-commit screen.
        launcherOpens(SellCerActivity.class);
        assertEquals(SellCerActivity.class.getName(), logIn(mobile, "secret12").getComponent().getClassName());
        // Setting status 1 moves the shop out of review. From then on, login and the launcher both
        // go to the seller main screen.
        server.setShopAuthStatus(shop.get("shop_id").getAsInt(), 1);
        assertEquals(SellerMainActivity.class.getName(), logIn(mobile, "secret12").getComponent().getClassName());
        launcherOpens(SellerMainActivity.class);
    }

    /** J69: in a newly started app (no place located or picked) a re-certification from Mine keeps the address. */
    @Test
    public void recertificationFromMineKeepsTheAddress() {
        String mobile = newMobile();
        String token = registerSellerWithShop(mobile, "secret12", "弄堂阿婆生煎").get("access_token").getAsString();
        // With all app-wide place fields null, the form has no picked or located place to fall
        // back on for the address it submits.
        App.province = App.city = App.district = App.address = null; // a newly started app: no place yet
        Activity main = enterApp(mobile, "secret12");
        click(main, R.id.nav_seller_mine);
        click(main, R.id.tv_my_cer);
        SellCerActivity cer = launch(SellCerActivity.class, nextStarted(main, SellCerActivity.class));
        // Only the two licences are picked here, and the other fields are left as the screen fills
        // them.
        for (int id : new int[]{R.id.iv_business_pic, R.id.iv_clean_pic}) {
            cer.findViewById(id).performClick();
            pickPicture(cer);
        }
        cer.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(cer).peekNextStartedActivity() != null);

        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject shop = api(token, "shop/info").getAsJsonObject();
        // After the resubmission, the stored address and latitude must still hold these values.
        // Latitude is compared within a tolerance of 1e-6.
        assertEquals("东长安街1号", shop.get("address").getAsString());
        assertEquals(39.9087, shop.get("latitude").getAsDouble(), 1e-6);
    }

    /** J69: the certification form refuses a submission without name, logo, address or the two licences. */
    @Test
    public void certificationFormChecksItsInputs() {
        String mobile = newMobile();
        register(mobile, "secret12", 2);
        // An empty province stands for a start with no place picked, so only pickAddress can
        // satisfy the address check.
        App.province = ""; // a fresh start: no place picked yet
        SellCerFirstCommitActivity cer = launch(SellCerFirstCommitActivity.class, logIn(mobile, "secret12"));
        // Each submit adds one field and expects the toast for the next missing one. This fixes
        // the order of checks: name, logo, address, then both licences.
        cer.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) cer.findViewById(R.id.et_shop_name)).setText("湘味馆");
        // Lets the text change be processed before the next submit reads the name.
        idleFor(100);
        cer.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传店铺logo", ShadowToast.getTextOfLatestToast());
        cer.findViewById(R.id.iv_shop_logo).performClick();
        pickPicture(cer);
        cer.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择店铺地址", ShadowToast.getTextOfLatestToast());
        cer.findViewById(R.id.tv_shop_address).performClick();
        pickAddress(cer);
        cer.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传营业执照和卫生许可证", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the launcher with the stored session; it must open the expected screen. */
    private static void launcherOpens(Class<? extends Activity> expected) {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // Idles 2500 ms before checking, so a start that the splash screen schedules with a delay
        // has time to happen.
        idleFor(2500);
        nextStarted(splash, expected);
    }
}
