package com.pack.peopleglutton.ui.seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;
import com.pack.peopleglutton.ui.AddressSelectActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Seller-side helpers: picking pictures through the picker screen and a place through the address screen. */
public abstract class SellerScreensTestBase extends SellerTestBase {

    private static final AtomicInteger pictures = new AtomicInteger();

    @Before
    public void grantAndLocate() {
        shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a test that failed right after a tap leaves ButterKnife's tap debounce closed for the next one
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.setProperty("peopleglutton.location", "39.9087,116.3975");
    }

    @After
    public void clearLocation() {
        System.clearProperty("peopleglutton.location");
    }

    /**
     * The caller has just opened the picker: writes a new 64 x 64 picture on the device's storage, picks it (the
     * newest file) on the picker screen and hands the picker's answer back to the caller; returns the picked media.
     */
    protected static LocalMedia pickPicture(Activity caller) {
        return pickPicture(caller, 64);
    }

    /** As pickPicture, with a side x side picture of noise (a PNG of about 3 * side * side bytes). */
    protected static LocalMedia pickPicture(Activity caller, int side) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the picker was not opened", request);
        shadowOf(caller).getNextStartedActivity();
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + pictures.incrementAndGet() + ".png");
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(pictures.get());
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                image.setRGB(x, y, noise.nextInt(0x1000000));
            }
        }
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        file.setLastModified(System.currentTimeMillis() + pictures.get() * 1000L);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent)
                .setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        if (!picker.isFinishing()) {
            for (TextView done = findText(picker.getWindow().getDecorView(), "完成"); done != null; done = null) {
                done.performClick();
            }
        }
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idleFor(100);
        return PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent()).get(0);
    }

    /** The bytes the backend serves for a stored file's path or URL. */
    protected static byte[] served(String path) throws IOException {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "/" + path.replaceFirst("^(https?://[^/]+)?/", "")).build()).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * The caller has just opened the address screen: waits for the located nearby places, taps the first and hands
     * the screen's answer back.
     */
    protected static void pickAddress(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the address screen was not opened", request);
        shadowOf(caller).getNextStartedActivity();
        AddressSelectActivity address = Robolectric.buildActivity(AddressSelectActivity.class, request.intent)
                .setup().get();
        ViewGroup tags = address.findViewById(R.id.tfl_nearby_address);
        waitUntil(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        waitUntil(address::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(address).getResultCode(),
                shadowOf(address).getResultIntent());
        idleFor(100);
    }

    /** Taps the confirming (last, right-hand) button of the dialog shown last. */
    protected static void confirmDialog() {
        idleFor(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        java.util.List<TextView> buttons = new java.util.ArrayList<>();
        collectClickable(dialog.getWindow().getDecorView(), buttons);
        assertTrue("no button in " + dialog, !buttons.isEmpty());
        buttons.get(buttons.size() - 1).performClick();
        idleFor(100);
    }

    private static void collectClickable(View view, java.util.List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.hasOnClickListeners()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The add slot (the last cell) of a picture grid, made by the grid's adapter as the grid shows it. */
    protected static View addSlot(android.widget.AbsListView grid) {
        android.widget.ListAdapter adapter = grid.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, grid).findViewById(R.id.addimage_layout);
    }

    /** Lays a list out (Robolectric draws nothing) once its adapter holds items, so its rows can be tapped. */
    protected static void layOut(android.support.v7.widget.RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible TextView whose text starts with the given prefix. */
    protected static TextView findText(View root, String prefix) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
