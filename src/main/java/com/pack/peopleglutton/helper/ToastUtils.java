/*
 * Shows short messages as one centered Toast kept in a static field, which every method reuses: if
 * one exists its text and duration are replaced and it is shown again, otherwise it is created and
 * centered. showIconToast instead builds a custom layout with text and icon and then drops the
 * stored toast, so the next text call creates a fresh one.
 */
package com.pack.peopleglutton.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pack.peopleglutton.R;
import com.pack.peopleglutton.base.App;

public class ToastUtils {

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private ToastUtils() {
        throw new AssertionError();
    }

    /**
     * Reusing one toast means a new message replaces the one on screen instead of queueing behind
     * it.
     */
    private static Toast toast = null;

    public static void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), App.getAppContext().getResources().getText(resId), Toast.LENGTH_SHORT);
            // Gravity is set only on creation; a reused toast keeps the center position set
            // earlier.
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(App.getAppResources().getText(resId));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToastWithDuration(int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), App.getAppResources().getText(resId), duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(App.getAppResources().getText(resId));
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void show(CharSequence text) {
        showToast(text);
    }

    public static void showToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToastWithDuration(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(App.getAppContext(), text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showIconToast(Context context, String msg, int resId) {

        View layout = LayoutInflater.from(context).inflate(
                R.layout.widget_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.tv_toast);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_toast);
        // A null message or a resId of 0 or less leaves the layout's own text or icon unchanged.
        if (msg != null) {
            text.setText(msg);
        }
        if (resId > 0) {
            iv.setBackgroundResource(resId);
        }
        if (toast == null) {
            toast = new Toast(App.getAppContext());
        }
        // Duration and gravity are set on every call because a reused toast may carry another
        // duration from showToastWithDuration.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);


        toast.show();
        // A toast with a custom view cannot take setText, so the text methods start a new one.
        toast = null;

    }
}
