/*
 * Tests publishing a work from the diner's own page, with text, media, a linked shop and a tag,
 * over two release screens. Before each test the device gets mounted storage, a fixed location and
 * the permissions the screens use; after each one, clicks get time to settle and the location
 * property is cleared. openRelease walks from the main screen to GluReleaseActivity. The tests
 * then go on to GluReleaseNextActivity and hand results from the shop search and the label picker
 * back by hand. The full test checks the work through the works/hot and works/info endpoints
 * without a token and fetches the stored photo from the test server.
 */
package com.pack.peopleglutton.ui.glutton.release;

import static com.pack.peopleglutton.ui.glutton.GluttonScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.ui.glutton.gluttoncenter.GluUserCenterActivity;
import com.pack.peopleglutton.ui.seller.release.SelectLabelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReleaseWorkTest extends AppTestBase {

    /** Lets a frame pass (lists lay out their new rows on the next frame); always true. */
    private static boolean frame() {
        // 16 ms is about one frame at 60 frames per second; returning true lets frame() lead an &&
        // chain inside waitUntil, so each poll lets a frame pass before reading list text.
        idleFor(16);
        return true;
    }

    /** Lets the clicks of the last step settle (ButterKnife re-enables clicks from the main looper). */
    @After
    public void settleClicks() {
        idleFor(100);
    }

    @Before
    public void deviceAllowsLocationAndFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("peopleglutton.location", "39.9087,116.3975");
        // Granting these on the shadow application holds for the whole test, so no permission
        // request is answered during it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    @After
    public void clearLocation() {
        // Clearing after each test keeps the location set in deviceAllowsLocationAndFiles out of
        // later tests run in the same JVM.
        System.clearProperty("peopleglutton.location");
    }

    /** Runs the main looper for a while of real time (answers from the backend arrive meanwhile). */
    private static void settle(long millis) {
        // The deadline is fixed once; waitUntil keeps polling until wall-clock time passes it, so
        // millis is real time, not looper time.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Mine → my page → "发布" opens the first release screen, located and configured. */
    private static GluReleaseActivity openRelease(String mobile) {
        Activity main = enterApp(mobile, "secret12");
        main.findViewById(R.id.nav_item_me).performClick();
        // The short idles after each click let posted work run before the next step looks for the
        // started activity.
        idleFor(100);
        main.findViewById(R.id.tv_my_home).performClick();
        idleFor(10);
        GluUserCenterActivity centre = launch(GluUserCenterActivity.class, started(main, GluUserCenterActivity.class));
        // The click on rly_todo waits for that row to become visible first.
        waitUntil(() -> centre.findViewById(R.id.rly_todo).getVisibility() == View.VISIBLE);
        centre.findViewById(R.id.rly_todo).performClick();
        idleFor(10);
        GluReleaseActivity release = launch(GluReleaseActivity.class, started(centre, GluReleaseActivity.class));
        // Waits a second of real time before handing the screen back, so backend answers have had
        // time to arrive.
        settle(1000);
        return release;
    }

    private static View picSlot(Activity release, int position) {
        GridView grid = release.findViewById(R.id.expandgridview_pic);
        // The cell is built through the adapter rather than taken from the laid-out grid, so it
        // can be used before layout; position 0 holds the add tile.
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * J50: the diner writes a text, adds a photo, links a shop found by search, adds a new tag and publishes; the
     * photo goes to the object store and the work (text, shop, tag, photo) is in the hot feed's search.
     */
    @Test
    public void dinerPublishesWorkWithPhotoShopAndTag() {
        // substring(6) keeps only the tail of a fresh mobile, which keeps the shop name unique yet
        // short for the search box.
        String shopName = "发布店" + newMobile().substring(6);
        registerSellerWithShop(newMobile(), "secret12", shopName);
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        String text = "自制红烧肉" + mobile.substring(6);
        photoOnDevice("dish.jpg");
        GluReleaseActivity release = openRelease(mobile);

        ((EditText) release.findViewById(R.id.et_content)).setText(text);
        picSlot(release, 0).findViewById(R.id.addimage_layout).performClick();
        idleFor(10);
        pickFirstFile(release);
        // The grid grows to two entries once the picked photo is taken in.
        waitUntil(() -> ((GridView) release.findViewById(R.id.expandgridview_pic)).getAdapter().getCount() == 2);
        release.findViewById(R.id.tv_next).performClick();
        idleFor(10);
        GluReleaseNextActivity next = launch(GluReleaseNextActivity.class,
                started(release, GluReleaseNextActivity.class));

        next.findViewById(R.id.ll_connect_shop).performClick();

        idleFor(10);
        // The shop link is opened for a result; its request is taken and the search screen
        // launched from that same intent.
        ShadowActivity.IntentForResult shopPick = shadowOf(next).getNextStartedActivityForResult();
        GluSearchShopActivity search = launch(GluSearchShopActivity.class, shopPick.intent);
        ((EditText) search.findViewById(R.id.clear_edit_text_content)).setText(shopName);
        // frame() comes first, so each poll lets the result list lay out before its text is read.
        waitUntil(() -> frame() && text(list(search, R.id.recycler_view_content)).contains(shopName));
        rowWith(list(search, R.id.recycler_view_content), shopName).findViewById(R.id.ll_shop).performClick();
        idleFor(10);
        // Tapping a shop row finishes the search with a result, which is then handed to the
        // release screen by hand.
        assertTrue(search.isFinishing());
        shadowOf(next).receiveResult(shopPick.intent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        assertTrue(screenText(next).contains(shopName));

        next.findViewById(R.id.tv_add_sign).performClick();

        idleFor(10);
        ShadowActivity.IntentForResult labelPick = shadowOf(next).getNextStartedActivityForResult();
        // The label picker is opened with type 3 here; the check-in test opens it with 4.
        assertEquals(3, labelPick.intent.getIntExtra("type", 0));
        SelectLabelActivity labels = launch(SelectLabelActivity.class, labelPick.intent);
        waitForAnswers(); // the screen's first list, which would otherwise replace the label added below
        ((EditText) labels.findViewById(R.id.clear_edit_text_addlabel)).setText("下饭");
        // Adding a label clears the input box, and the wait below treats the empty box plus the
        // label text on screen as the sign that the add finished.
        labels.findViewById(R.id.iv_addlabel).performClick();
        idleFor(10);
        // the label just added comes selected
        waitUntil(() -> frame() && ((EditText) labels.findViewById(R.id.clear_edit_text_addlabel)).length() == 0
                && screenText(labels).contains("下饭"));
        labels.findViewById(R.id.tv_comfirm).performClick();
        // 100 is the result code the picker sets on confirm, checked before the result is handed
        // on.
        assertEquals(100, shadowOf(labels).getResultCode());
        shadowOf(next).receiveResult(labelPick.intent, shadowOf(labels).getResultCode(),
                shadowOf(labels).getResultIntent());
        waitUntil(() -> frame() && screenText(next).contains("下饭"));

        next.findViewById(R.id.tv_post).performClick();

        idleFor(10);
        // Posting first asks for confirmation, and yes_tv on that dialog starts the publish.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm).contains("您是否确认立即发布？"));
        confirm.findViewById(R.id.yes_tv).performClick();
        idleFor(10);
        // Publishing finishes the second screen and then the first one too (checked below).
        waitUntil(next::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(release.isFinishing());

        // Searched with a null token by the work's unique text, so exactly one match is expected.
        JsonArray found = api(null, "works/hot", "page", "1", "page_size", "10", "key", text).getAsJsonObject()
                .getAsJsonArray("list");
        assertEquals(1, found.size());
        JsonObject work = found.get(0).getAsJsonObject();
        assertEquals(shopName, work.get("shop_name").getAsString());
        JsonObject info = api(null, "works/info", "work_id", work.get("works_id").getAsString()).getAsJsonObject();
        assertEquals("下饭", info.getAsJsonArray("label").get(0).getAsJsonObject().get("label_name").getAsString());
        JsonObject photo = info.getAsJsonArray("file").get(0).getAsJsonObject();
        assertEquals(1, photo.get("ext").getAsInt());
        assertEquals(640, photo.get("width").getAsInt());
        // The photo is fetched by its save_name from the test server's url, showing the bytes were
        // stored; the server url is the failure message.
        assertTrue(server.url(), fetchLength(server.url() + "/" + photo.get("save_name").getAsString()) > 0);
    }

    private static long fetchLength(String url) {
        // A new OkHttpClient is made per call, and try-with-resources closes the response.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url)
                .build()).execute()) {
            // Any status but 200 fails with the url as message; an IOException is rethrown as an
            // AssertionError, so callers declare no exceptions.
            assertEquals(url, 200, response.code());
            return response.body().bytes().length;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** J50 checks: screen 1 needs a text, then a photo or video; screen 2 needs a tag (search needs a text). */
    @Test
    public void releaseRefusesMissingTextMediaAndTags() {
        String mobile = newMobile();
        register(mobile, "secret12", 1);
        photoOnDevice("dish.jpg");
        GluReleaseActivity release = openRelease(mobile);
        // Tapping next with no content comes first; each later toast shows which check fired, in
        // order: text, media, then tag.
        release.findViewById(R.id.tv_next).performClick();
        idleFor(10);
        assertEquals("请输入作品内容", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_content)).setText("只有文字");
        release.findViewById(R.id.tv_next).performClick();
        idleFor(10);
        assertEquals("请选择视频/图片", ShadowToast.getTextOfLatestToast());
        // No activity start means the media check kept the diner on the first screen.
        assertEquals(null, shadowOf(release).getNextStartedActivity());

        picSlot(release, 0).findViewById(R.id.addimage_layout).performClick();

        idleFor(10);
        pickFirstFile(release);
        waitUntil(() -> ((GridView) release.findViewById(R.id.expandgridview_pic)).getAdapter().getCount() == 2);
        release.findViewById(R.id.tv_next).performClick();
        idleFor(10);
        GluReleaseNextActivity next = launch(GluReleaseNextActivity.class,
                started(release, GluReleaseNextActivity.class));
        // Posting with a photo but no tag is refused with the tag message, and the screen stays
        // open.
        next.findViewById(R.id.tv_post).performClick();
        idleFor(10);
        assertEquals("请添加标签", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isFinishing());

        next.findViewById(R.id.ll_connect_shop).performClick();

        idleFor(10);
        GluSearchShopActivity search = launch(GluSearchShopActivity.class,
                shadowOf(next).getNextStartedActivityForResult().intent);
        // Searching with an empty box is refused before any result list is shown.
        search.findViewById(R.id.tv_search).performClick();
        idleFor(10);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
