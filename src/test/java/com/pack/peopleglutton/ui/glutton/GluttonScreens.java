package com.pack.peopleglutton.ui.glutton;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Test helpers for the diner screens: lists, dialogs and the picture picker, used as a person would. */
public final class GluttonScreens {

    private GluttonScreens() {
    }

    /** The list laid out on a tall screen, so its rows exist. */
    public static RecyclerView list(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return (RecyclerView) list;
    }

    public static RecyclerView list(Activity activity, int id) {
        return list(activity.findViewById(id));
    }

    /** The row at this adapter position of a laid-out list. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The row of a laid-out list that shows this text. */
    public static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text, false) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Clicks the first TextView under root whose text is exactly text. */
    public static void clickText(View root, String text) {
        View found = findText(root, text, true);
        assertNotNull("no view reads " + text, found);
        found.performClick();
    }

    public static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text, boolean exact) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts a dialog shows. */
    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** All texts under a view. */
    public static String text(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Puts a 640x480 photo into the device's picture folder, as a camera would. */
    public static File photoOnDevice(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * The picker the caller opened: taps the first file in its grid (and "完成" when it allows several) and hands
     * its answer back to the caller's onActivityResult.
     */
    public static void pickFirstFile(Activity caller) {
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the picker was not opened", opened);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, opened.intent)
                .setup().get();
        AdapterView<?> grid = find(picker.getWindow().getDecorView(), AdapterView.class);
        assertNotNull("the picker shows no file", grid);
        grid.performItemClick(null, 0, 0);
        if (!picker.isFinishing()) {
            View done = findText(picker.getWindow().getDecorView(), "完成", false);
            done.performClick();
        }
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(opened.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent of the next screen the activity started, of the expected class. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }
}
