package com.pack.peopleglutton.ui.glutton;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pack.peopleglutton.AppTestBase;
import com.pack.peopleglutton.base.App;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Diner-side helpers: a device that grants the app's permissions, has storage and stands at Tiananmen (the location
 * stand-in's setting), with the app's location cache empty as in a fresh process; and list lookups.
 */
public abstract class DinerTestBase extends AppTestBase {

    protected static final String HERE = "39.9087,116.3975";

    @Before
    public void deviceAtTiananmen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("peopleglutton.location", HERE);
        App.province = null;
        App.city = null;
        App.district = null;
        App.address = null;
        // ButterKnife's click debounce is one static flag, set again by a runnable posted to the main looper; a test
        // that ended before that runnable ran leaves every later click ignored.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void leaveLocation() {
        System.clearProperty("peopleglutton.location");
    }

    /** A registered diner, logged in and on the main screen. */
    protected Activity enterAsDiner(String mobile) {
        register(mobile, "secret12", 1);
        return enterApp(mobile, "secret12");
    }

    /** Lays the list out on a phone-sized area, so its rows exist as views. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of the list that shows the text (after laying it out), or null. */
    protected static View rowShowing(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view and runs what the click posted (ButterKnife's debounce re-arms on the main looper). */
    protected static void tap(View view) {
        view.performClick();
        idleFor(50);
    }

    /** The list's adapter position of the row showing the text, or Integer.MAX_VALUE when no row shows it. */
    protected static int positionOf(RecyclerView list, String text) {
        View row = rowShowing(list, text);
        return row == null ? Integer.MAX_VALUE : list.getChildAdapterPosition(row);
    }

    /** The id of the certified shop of that name. */
    protected static String shopIdOf(String token, String shopName) {
        JsonObject page = api(token, "shop/getList", "page", "1", "page_size", "10", "key", shopName).getAsJsonObject();
        return page.getAsJsonArray("list").get(0).getAsJsonObject().get("shop_id").getAsString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
