/*
 * Builds the views and window settings the dialogs share, so they keep one look. It supplies
 * scaled sizes, centred text, 1-pixel dividers, a rounded panel, a two-button row, and either a
 * centred or a bottom window. The dialogs' constructors call the view builders, and their onCreate
 * calls one of the two window methods.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View building shared by the dialogs of this package (their views are made in code).
 */
final class DialogViews {

    /**
     * Text colour of the confirm buttons in the confirm and input dialogs.
     */
    static final int ACCENT = 0xFFFFC541;

    private DialogViews() {
    }

    static int dp(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // which becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A white rounded vertical panel. */
    static LinearLayout panel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        panel.setBackground(bg);
        return panel;
    }

    static TextView text(Context context, float sp, int color) {
        TextView tv = new TextView(context);
        // Sized in sp so the text follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    static View divider(Context context, boolean horizontal) {
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // The thickness is one raw pixel, not dp, so the line stays a hairline at any density.
        line.setLayoutParams(horizontal
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return line;
    }

    /** A row with a cancel and a confirm button separated by a line. */
    static LinearLayout buttonRow(Context context, TextView cancel, TextView confirm) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int h = dp(context, 48);
        // Width 0 with equal weights splits the row evenly on both sides of the divider.
        row.addView(cancel, new LinearLayout.LayoutParams(0, h, 1));
        row.addView(divider(context, false));
        row.addView(confirm, new LinearLayout.LayoutParams(0, h, 1));
        return row;
    }

    /** Centred window, 80% of the screen wide, transparent around the panel. */
    static void centerWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Transparent so only the rounded panel is painted, not a square window background behind
        // it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Derived from the screen width: a 1080 px wide screen gives an 864 px window.
        lp.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /** Full-width window at the bottom of the screen. */
    static void bottomWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // White rather than transparent, since the bottom dialogs' roots are plain white
        // rectangles.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}
