/*
 * Builds a modal loading indicator entirely in code. The constructor lays out a vertical panel, a
 * spinner over a text line, on a see-through window. create sets whether the dialog can be
 * cancelled and sets the message, and updateMessage can change the text again at any later point.
 */
package com.caltezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框: a spinner with a message on a dark rounded panel. The views are built in code.
 */
public class LoadingDialog extends Dialog {

    private TextView messageTv;

    public LoadingDialog(Context context) {
        super(context);
        // The title feature must be dropped before setContentView adds content, which is why this
        // comes first.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        int pad = dp(context, 16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad * 2, pad, pad * 2, pad);
        panel.setMinimumWidth(dp(context, 120));
        GradientDrawable bg = new GradientDrawable();
        // The panel is black with partial alpha, so it is dark but lets the screen show through a
        // little.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        panel.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        messageTv = new TextView(context);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        panel.addView(messageTv, lp);
        setContentView(panel);
        if (getWindow() != null) {
            // A transparent window background and no dimming leave only the rounded panel visible,
            // with the screen behind it unchanged.
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0f);
        }
    }

    /**
     * A cancelable dialog closes on back and on a touch outside; otherwise only dismiss() closes it.
     */
    public static LoadingDialog create(Context context, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.updateMessage(message);
        return dialog;
    }

    /**
     * An empty message hides the text line and leaves the spinner alone.
     */
    public void updateMessage(String message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private static int dp(Context context, float dp) {
        // Converts dp to whole pixels, rounding to the nearest. For example, 12 dp at density
        // 2.625 is 31.5, and adding 0.5 gives 32.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
