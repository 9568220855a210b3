/*
 * Builds a centred confirm dialog from views made in code and routes its two button taps to one
 * ConfirmDialogListener. Setters fill the title, content and button texts and return the dialog
 * for chaining, and the extra names for each only call the one that does the work. Confirm passes
 * the stored params array to onConfirm, cancel calls onCancel, and both dismiss first.
 */
package com.caltezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred confirm dialog: title, content, cancel and confirm buttons. Each setter exists under the
 * names callers use (title/setTitleText/setTitle, content/setContentText/setContent, ...); they
 * return the dialog. setParams values are handed back in onConfirm. Either button closes it.
 */
public class CommonConfirmDialog extends Dialog {

    private final TextView titleTv;
    private final TextView contentTv;
    private final TextView cancelTv;
    private final TextView confirmTv;

    private ConfirmDialogListener listener;
    /**
     * Starts empty and setParams keeps it non-null, so onConfirm always receives an array.
     */
    private Object[] params = new Object[0];

    public CommonConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DialogViews.dp(context, 16);
        LinearLayout panel = DialogViews.panel(context);

        titleTv = DialogViews.text(context, 17, Color.BLACK);
        titleTv.setPadding(pad, pad, pad, 0);
        panel.addView(titleTv);

        contentTv = DialogViews.text(context, 15, 0xFF666666);
        contentTv.setPadding(pad, pad, pad, pad);
        panel.addView(contentTv);

        panel.addView(DialogViews.divider(context, true));
        cancelTv = DialogViews.text(context, 16, 0xFF999999);
        cancelTv.setText("取消");
        confirmTv = DialogViews.text(context, 16, DialogViews.ACCENT);
        confirmTv.setText("确定");
        panel.addView(DialogViews.buttonRow(context, cancelTv, confirmTv));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports; with no listener set, a tap only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(params);
                }
            }
        });
        setContentView(panel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Centres the window at 80% width over a transparent background so the panel's rounded
        // corners show.
        DialogViews.centerWindow(this);
    }

    public CommonConfirmDialog setTitleText(String title) {
        titleTv.setText(title);
        // An empty or null title hides the view and its top padding; until this is called, the
        // title stays visible but blank.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonConfirmDialog title(String title) {
        return setTitleText(title);
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so
     * the text lands in the panel's own title view; the window has no title bar.
     */
    public CommonConfirmDialog setTitle(String title) {
        return setTitleText(title);
    }

    public CommonConfirmDialog setContentText(String content) {
        contentTv.setText(content);
        return this;
    }

    public CommonConfirmDialog content(String content) {
        return setContentText(content);
    }

    public CommonConfirmDialog setContent(String content) {
        return setContentText(content);
    }

    public CommonConfirmDialog setCancelText(String text) {
        cancelTv.setText(text);
        return this;
    }

    public CommonConfirmDialog cancelText(String text) {
        return setCancelText(text);
    }

    public CommonConfirmDialog setConfirmText(String text) {
        confirmTv.setText(text);
        return this;
    }

    public CommonConfirmDialog sureText(String text) {
        return setConfirmText(text);
    }

    public CommonConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonConfirmDialog setConfirmListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    public CommonConfirmDialog setOnConfirmListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    /**
     * Values handed to onConfirm when the user confirms (e.g. the id of the row the dialog is for).
     */
    public CommonConfirmDialog setParams(Object... params) {
        // Varargs: setParams(id, name) stores two values, and a null array is replaced by an empty
        // one.
        this.params = params == null ? new Object[0] : params;
        return this;
    }

    /**
     * Listeners implement onConfirm, or onSure (the other name callers use), and onCancel.
     */
    public interface ConfirmDialogListener {
        /**
         * onConfirm defaults to onSure, which defaults to nothing, so a listener overrides
         * whichever name it uses; once onConfirm is overridden, onSure is not called from here.
         */
        default void onConfirm(Object... params) {
            onSure(params);
        }

        default void onSure(Object... params) {
        }

        /**
         * The only abstract method, so a lambda listener becomes onCancel, and a confirm then
         * reaches the empty onSure.
         */
        void onCancel();
    }
}
